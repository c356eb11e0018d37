package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Handler for the result of the transfer dialog
 */
class ResultCallback implements MenuActionListener {

	/**
	 * Owner reference
	 */
	final NavBrowserHandler owner;

	/**
	 * Path
	 */
	final String path;

	/**
	 * Track to load
	 */
	final Track request;

	/**
	 * Constructor
	 * 
	 * @param owner
	 * @param path
	 * @param request
	 */
	ResultCallback(NavBrowserHandler owner, String path, Track request) {
		this.owner = owner;
		this.path = path;
		this.request = request;
	}

	@Override
	public void onMenuAction(MenuItem2 rc, Displayable origin) {
		// The back command maps to replace; any other choice loads without replacing.
		owner.loadPage(path, request, rc == Dialogs.yesCommand);
		// Returns to the map view whatever was chosen.
		GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
	}
}
