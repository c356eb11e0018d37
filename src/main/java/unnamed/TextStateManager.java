/*
 * Saves and restores a text input item's state as its getValue2 text, passed through unchanged.
 */
package unnamed;

class TextStateManager implements StateManager {
	@Override
	public String readState(Object object) {
		return ((TextInputItem) object).getValue2();
	}

	@Override
	public void writeState(Object object, String state) {
		((TextInputItem) object).setValue(state);
	}
}
