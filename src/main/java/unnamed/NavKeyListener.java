package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Class to handle the keys of the browser
 */
public class NavKeyListener extends WheelList {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Constructor
	 * @param browser
	 */
	public NavKeyListener(NavBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean handleEvent(boolean isPointer, Object source, int keyCode) {
		// Events the list leaves unhandled go to the browser only when they come from a pointer;
		// the event always counts as consumed.
		if (!super.handleEvent(isPointer, source, keyCode)) {
			if (isPointer) {
				browser.onMenuItem(source);
			}
		}
		return true;
	}
}
