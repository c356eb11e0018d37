package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Task to switch NMEA logging on or off
 */
class NmeaLogTask extends ThreadLight {
	
	/**
	 * The NMEA log property we are monitoring for a state change
	 */
	final String key;

	/**
	 * Reference to the listener
	 */
	final NmeaLogListener owner;
	
	/**
	 * Constructor
	 * @param owner
	 * @param key
	 */
	NmeaLogTask(NmeaLogListener owner, String key) {
		super();
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void execute() {
		// The current value of the property decides it; the log goes to "nmea.txt" in the app
		// path, and null turns logging off.
		boolean logging = PropertyManager.getInstance().getBoolean(key);

		if (logging) {
			String logPath = NavBrowser.getAppDirectory(NavBrowser.instance).getSavedAppPath() + "nmea.txt";
			Logger.setNmeaLogFile(logPath);			
		} else {
			Logger.setNmeaLogFile(null);			
		}		
	}
}
