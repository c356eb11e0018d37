package unnamed;

/**
 * Runs onActivate only for the OK command.
 */
public abstract class ActivatablePanel extends ActionPanel {
	public ActivatablePanel(String text) {
		super(text);
	}

	public ActivatablePanel(String text, String hint) {
		super(text, hint);
	}

	@Override
	public void handleEvent(MenuCommand command, ScreenItem item) {
		if (command == ListScreen.OK_COMMAND) {
			onActivate();
		}
	}

	protected abstract void onActivate();
}
