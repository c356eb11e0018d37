package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Listener to handle NMEA log setting changes
 */
public class NmeaLogListener implements StringListener {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;
	
	/**
	 * Constructor
	 * @param browser
	 */
	public NmeaLogListener(NavBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void accept(String key) {
		// Applies the change off the caller's thread.
		new NmeaLogTask(this, key).start();
	}
}
