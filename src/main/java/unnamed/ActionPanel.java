/*
 * Button item built with type 2 that adds the list screen's default select command as a sub-item
 * and passes itself to setOwner. Its handleEvent does nothing.
 */
package unnamed;

public class ActionPanel extends ActionButtonItem implements ActionListener {

	public ActionPanel(String text) {
		this("", text);
	}

	public ActionPanel(String text, String hint) {
		super(text, hint, 2);
		addSubItem(ListScreen.DEFAULT_SELECT_ITEM);
		setOwner(this);
	}

	public void setCaption(String caption) {
		setText(caption);
	}

	@Override
	public void handleEvent(MenuItem2 command, MenuItem4 item) {
	}
}
