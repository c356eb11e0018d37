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
			if (NavBrowser.getSearchScreen(owner.browser).contains(NavBrowser.getSearchResultCommand())) {
				// wir sind bereits im Menu drin
				NavBrowser.getSearchScreen(owner.browser).removeChild(NavBrowser.getSearchResultCommand());
				NavBrowser.getSearchScreen(owner.browser).flush();
			}
		} else {
			// aktuelle search liste wieder angezeigt
			NavBrowser.getSearchScreen(owner.browser).addEntryObject(NavBrowser.getSearchResultCommand());
			NavBrowser.getSearchScreen(owner.browser).flush();
		}
		
		GameMain.getDisplay().setCurrent(GameMain.getMainScreen());

	}

	@Override
	public boolean onLocationChosen(MapDescriptor2 map, Coordinate location) {
		boolean result = false;
		// The descriptor is compared by identity; the same map only moves the view and returns
		// false.
		if (map == NavBrowser.getCurrentMap(owner.browser).getMapDescriptor()) {
			NavBrowser.getCurrentMap(owner.browser).showLocation(ViewKind.settings, location);
		} else {
			result = NavBrowser.instance.handleTouch(map, location, false);
		}
		return result;
	}

	/**
	 * Gets the current loaded Map Descriptor
	 * 
	 * @return
	 */
	@Override
	public MapDescriptor2 updateButtons() {
		return NavBrowser.getCurrentMap(owner.browser).getMapDescriptor();
	}

}
