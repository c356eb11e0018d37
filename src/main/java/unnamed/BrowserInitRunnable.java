package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Runnable to initialize the browser properly
 */
public class BrowserInitRunnable implements Runnable {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;
	
	/**
	 * Async flag  
	 */
	final boolean async;

	/**
	 * Constructor
	 * @param browser
	 * @param async
	 */
	public BrowserInitRunnable(NavBrowser browser, boolean async) {
		super();
		
		this.browser = browser;
		this.async = async;
	}
	
	@Override
	public void run() {
		AppHost appState = AppState.getInstance();
		appState.pause();

		MenuActionListener callback = new BrowserInitCallback(this);
		// When async the user is asked; otherwise the back choice is taken at once.
		if (async) {
			Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle,
					GermanUiStrings.ContentUpdateMessage, callback);
		} else {
			callback.onMenuAction(Dialogs.yesCommand, null);
		}
	}
}
