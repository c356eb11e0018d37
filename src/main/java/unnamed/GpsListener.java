package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Class to handle the events of th GPS menu
 */
public class GpsListener extends GpsMenu {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Constructor
	 * @param browser
	 * @param host
	 */
	public GpsListener(NavBrowser browser, AppHost host) {
		super(host);
		this.browser = browser;
	}

	@Override
	public void onGpsOpen() {
		// State 2 marks the receiver as open; the flag is kept as a property.
		NavBrowser.getGpsReceiver(browser).activateDefault(2);
		NavigationLayer2.posButton.setActive(true);
		PropertyManager.getInstance().setValue("gps connected", "true");
	}

	@Override
	public void onGpsClose() {
		// The recording and the trail pause their timing before the receiver closes, since no fixes
		// come while it is closed.
		if ((NavBrowser.getRecordedTrack(browser) != null) && !NavBrowser.getRecordedTrack(browser).isPaused()) {
			NavBrowser.getRecordedTrack(browser).pauseTiming();
		}
		if (NavBrowser.getPendingTrack(browser) != null) {
			NavBrowser.getPendingTrack(browser).pauseTiming();
		}
		try {
			NavBrowser.getGpsReceiver(browser).stop();
			PropertyManager.getInstance().setValue("gps connected", "false");
		}
		catch (Exception ex) {
			// A failed close is passed on, and then the property keeps its old value.
			throw ex;
		}
	}

	@Override
	public void onGpsSearch() {
		if (NavBrowser.getGpsReceiver(browser).getState() == 3) {
			NavBrowser.getGpsReceiver(browser).activateDefault(3);
		}
	}

	@Override
	public boolean isGpsEnabled() {
		// False without a receiver, or in state 3.
		return (NavBrowser.getGpsReceiver(browser) != null) && (NavBrowser.getGpsReceiver(browser).getState() != 3);
	}
	
	/**
	 * Register a listener
	 * @param listener
	 */
	@Override
	public void registerListener(LocationListener2 listener) {
		// Without a receiver, listeners are neither added nor removed.
		if (NavBrowser.getGpsReceiver(browser) != null) {
			NavBrowser.getGpsReceiver(browser).addObserver(listener);
		}
	}
	
	/**
	 * Unregister a listener
	 * @param listener
	 */
	@Override
	public void unregisterListener(LocationListener2 listener) {
		if (NavBrowser.getGpsReceiver(browser) != null) {
			NavBrowser.getGpsReceiver(browser).removeObserver(listener);
		}
	}
	
	/**
	 * Refresh the current location
	 */
	@Override
	public void refreshLocation() {
		// Detaches the location listener before going back to the map view.
		unregisterListener(locationListener);
		GameMain.getDisplay().setCurrent(NavBrowser.getMapController(browser).getScreen());
	}

}
