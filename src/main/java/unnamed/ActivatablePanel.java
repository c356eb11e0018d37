/*
 * Abstract action panel that turns the select command, added by the parent constructor, into a
 * call to the subclass hook.
 */
package unnamed;

/**
 * Runs onActivate only for the select command.
 */
public abstract class ActivatablePanel extends ActionPanel {
	public ActivatablePanel(String text) {
		super(text);
	}

	public ActivatablePanel(String text, String hint) {
		super(text, hint);
	}

	@Override
	public void handleEvent(MenuItem2 command, MenuItem4 item) {
		// Compared by reference, so only that shared instance triggers activation.
		if (command == ListScreen.DEFAULT_SELECT_ITEM) {
			onActivate();
		}
	}

	protected abstract void onActivate();
}
