package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Class to handle the key events of the settings menu
 */
public class SoftKeyListener extends WheelList {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Constructor
	 * @param browser
	 */
	public SoftKeyListener(NavBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean handleEvent(boolean isPointer, Object source, int keyCode) {
		// Unhandled pointer events go to the browser; the event always counts as consumed.
		if (!super.handleEvent(isPointer, source, keyCode)) {
			if (isPointer) {
				browser.onMenuItem(source);
			} 
		}
		return true;
	}

}
