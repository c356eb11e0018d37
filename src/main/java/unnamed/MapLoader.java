package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Class to enable or disable the map list
 */
class MapLoader extends MapsScreen {

	/**
	 * Reference to outer class
	 */
	final MapLoadTask5 owner;

	/**
	 * Constructor
	 */
	MapLoader(MapLoadTask5 owner, AppHost host, Coordinate listener) {
		super(host,listener);

		this.owner = owner;
	}

	@Override
	public void openMap(MapDescriptor2 descriptor) throws InterruptedException {
		NavBrowser.loadMap(NavBrowser.instance, descriptor, null, false);
	}

	@Override
	public MapDescriptor2 getCurrentMap() {
		// Yields null or false while no map is current, instead of failing.
		return NavBrowser.getCurrentMap(NavBrowser.instance) == null ? null : NavBrowser.getCurrentMap(NavBrowser.instance)
				.getMapDescriptor();
	}

	@Override
	public boolean isCurrentMapLoaded() {
		return NavBrowser.getCurrentMap(NavBrowser.instance) == null ? false : NavBrowser.getCurrentMap(NavBrowser.instance)
				.isMapLoaded();
	}

	@Override
	public void onLoadStart() {
		// Only prepares loading when a map exists but is not loaded yet.
		if (NavBrowser.getCurrentMap(owner.browser) != null && !NavBrowser.getCurrentMap(owner.browser).isMapLoaded()) {
			owner.browser.restoreLastMap();
		}
	}

	@Override
	public void onLoadEnd() {
		GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
	}

	@Override
	public void onLoadSuccess() {
		// Switches to the map view first, then the area of the map to save is chosen on it.
		onLoadEnd();
		//The map was opened to save an area of it.
		NavBrowser.getCurrentMap(owner.browser).setMapEnabled(true);
	}

}
