/*
 * Reads an object's state as a string and writes it back from one.
 */
package unnamed;

interface StateManager {
	public String readState(Object object);

	public void writeState(Object object, String state);
}
