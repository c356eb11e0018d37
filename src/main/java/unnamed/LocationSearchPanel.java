package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Class with callback functions for the search panel
 */
class LocationSearchPanel extends BaseSearchForm {
	/**
	 * Reference to the outer class
	 */
	final LocationSearchTask owner;

	LocationSearchPanel(LocationSearchTask owner) {
		this.owner = owner;
	}

	@Override
	public void hide() {

		// With no active list the search result entry is removed from the menu; otherwise it is
		// added again.
		if (BaseSearchForm.getActiveList() == null) {
			if (NavBrowser.getTrackScreen(owner.browser).contains(NavBrowser.getSearchResultCommand())) {
				// wir sind bereits im Menu drin
				NavBrowser.getTrackScreen(owner.browser).removeItem(NavBrowser.getSearchResultCommand());
				NavBrowser.getTrackScreen(owner.browser).refresh();
			}
		} else {
			// aktuelle search liste wieder angezeigt
			NavBrowser.getTrackScreen(owner.browser).addItem(NavBrowser.getSearchResultCommand());
			NavBrowser.getTrackScreen(owner.browser).refresh();
		}
		
		GameMain.getDisplay().setCurrent(NavBrowser.getMapView(owner.browser).getScreen());

	}

	@Override
	public boolean onLocationChosen(MapDescriptor2 map, Coordinate location) {
		boolean result = false;
		// The descriptor is compared by identity; the same map only moves the view and returns
		// false.
		if (map == NavBrowser.getCurrentMap(owner.browser).getMapDescriptor()) {
			NavBrowser.getCurrentMap(owner.browser).showLocation(ViewKind.settings, location);
		} else {
			result = NavBrowser.instance.openMapAt(map, location, false);
		}
		return result;
	}

	/**
	 * Gets the current loaded Map Descriptor
	 * 
	 * @return
	 */
	@Override
	public MapDescriptor2 getCurrentMap() {
		return NavBrowser.getCurrentMap(owner.browser).getMapDescriptor();
	}

}
