package unnamed;

/**
 * A single-entry choice whose only item, index 0, holds the checked state.
 */
public class CheckItem extends ChoiceItem {

	/**
	 * CheckItem with @text next to it
	 * 
	 * @param text
	 *            text to display next to the CheckItem
	 */
	public CheckItem(String text) {
		super("", 2);
		addItem(text, null);
	}

	/**
	 * Enables or disables the checkbox
	 * 
	 * @param toggled
	 *            new state of the checkbox (true = on)
	 */
	public void setOn(boolean toggled) {
		setSelected(0, toggled);
	}

	/**
	 * Whether the CheckItem is toggled or not
	 * 
	 * @return true if the CheckItem is checked
	 */
	public boolean isOn() {
		return isSelectedAt(0);
	}

}
