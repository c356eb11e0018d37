/*
 * Converts a choice item's selection to and from the text of the selected entry, for state
 * storage.
 */
package unnamed;

class ChoiceStateManager implements StateManager {
	@Override
	public String readState(Object object) {
		ChoiceItem item = (ChoiceItem) object;
		int selection = item.getSelectedIndex();
		// With no selection (index below zero), the saved state is an empty string.
		return selection >= 0 ? item.getItemText(selection) : "";
	}

	@Override
	public void writeState(Object object, String state) {
		ChoiceItem item = (ChoiceItem) object;
		int index = SelectionStore.indexOfItem(item, state);
		// Text that matches no entry gives -1, so the current selection is left unchanged.
		if (index >= 0 && index < item.getItemCount()) {
			item.setSelected(index, true);
		}
	}
}
