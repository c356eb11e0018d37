package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Callback for the initialization of the browser
 */
class BrowserInitCallback implements MenuActionListener {

	/**
	 * Reference to the runnable
	 */
	final BrowserInitRunnable owner;

	/**
	 * Constructor
	 * @param owner
	 */
	BrowserInitCallback(BrowserInitRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void onMenuAction(MenuItem2 command, Displayable dialog) {
		GameMain.refreshDisplay();
		
		// Only the back command opens the map screen, in mode 1.
		if (command == Dialogs.yesCommand) {
			NavBrowser.showMapScreen(owner.browser, 1);						
		}
	}
}
