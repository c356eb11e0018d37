package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Runnable to open a URL
 */
public class OpenUrlRunnable implements Runnable {

	/**
	 * Reference to the nav class
	 */
	final NavBrowser browser;

	/**
	 * URL to be opened
	 */
	final String url;

	/**
	 * Constructor
	 * 
	 * @param browser
	 *            The current browser object
	 * @param url
	 *            The url to open
	 */
	public OpenUrlRunnable(NavBrowser browser, String url) {
		this.browser = browser;
		this.url = url;
	}

	@Override
	public void run() {
		// The URL is handed on as a received file; the browser field is not used.
		new FileReceiver().handleReceivedFile(url);
	}

}
