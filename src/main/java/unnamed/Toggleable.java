package unnamed;

/**
 * Implemented by items that carry an on/off state.
 */
public interface Toggleable {
	/**
	 * Toggles the 'toggled'/'selected' state of this object
	 * 
	 * @param toggle
	 *            whether the object should be toggled or not
	 */
	public void setToggled(boolean toggle);
}
