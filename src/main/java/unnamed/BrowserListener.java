/*
 * Routes a dialog's button press. The shared toggle action sets visibility on whichever app-wide
 * object exists. Any other action puts focus back on the screen the dialog was opened over.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

final class BrowserListener implements MenuActionListener {
	final boolean enabled;
	final  Displayable returnScreen;

	BrowserListener(boolean enabled2, Displayable source) {
		this.enabled = enabled2;
		this.returnScreen = source;
	}

	@Override
	public void onMenuAction(MenuItem2 action, Displayable d) {
		// The comparison is by identity, so only the shared Dialogs.toggleCommand object matches.
		// Any other MenuItem2 takes the return branch.
		if (action == Dialogs.toggleCommand) {
			if (AppState.getInstance() != null) {
				AppState.getInstance()
						.setVisible(enabled);
			} else if (NavBrowser.instance != null) {
				NavBrowser.instance.setVisible(enabled);
			}
		} else {
			if (returnScreen != null) {
				GameMain.getDisplay().setFocusedItem(returnScreen);
			}
		}
	}
}
