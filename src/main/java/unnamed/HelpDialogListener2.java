package unnamed;

/**
 * Returns to the previous screen and, unless OK was chosen, opens the help
 * URL.
 */
final class HelpDialogListener2 implements MenuActionListener {

	final Displayable screen;
	final String helpUrl;

	HelpDialogListener2(Displayable screen, String helpUrl) {
		this.screen = screen;
		this.helpUrl = helpUrl;
	}

	@Override
	public void onMenuAction(MenuItem2 action, Displayable d) {

		// OK only returns to the previous screen. Every other button also opens the help URL.
		if (action == Dialogs.okCommand) {
			GameMain.getDisplay().setFocusedItem(screen);
		} else {
			try {
				// Focus goes back first, so the previous screen is restored even if opening the
				// URL fails.
				GameMain.getDisplay().setFocusedItem(screen);
				AppState.getInstance().getMidlet().platformRequest(helpUrl);
			} catch (Exception e) {
				Logger.showError(
						"Fehler beim Öffnen der Hilfe!",
						e);
			}
		}
	}

}
