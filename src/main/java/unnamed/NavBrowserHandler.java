/*
 * Handles the track management dialog's events for one NavBrowser. A loaded track starts
 * navigation through a NavOpenTask. If a pending trail with more than two points exists, the user
 * is asked first, and ResultCallback passes the answer to loadPage as the replace flag. Opening a
 * file while the map has a position creates a new active track and starts a ResetNavTask. It also
 * hides the target command and relays out the destination screen.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Handler class to react on the result of the TracksScreen from the NavBrowser
 */
public class NavBrowserHandler extends TrackManagementDialog {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Constructor
	 * @param browser
	 * @param taskQueue
	 * @param host
	 * @param handler
	 */
	public NavBrowserHandler(NavBrowser browser, DefaultTaskQueue taskQueue, AppHost host,
			RouteSettings handler) {
		super(taskQueue, host, handler);
		this.browser = browser;
	}

	@Override
	public void onTrackLoaded(final String fileName, Track trail) {

		// A null track is replaced by a new Track named after the file.
		if (trail == null) {
			trail = new Track(true, fileName);
		}

		// Example: a pending trail of 2 points loads at once with replace false, while one of 3
		// points first shows the transfer prompt.
		if ((NavBrowser.getPendingTrack(browser) == null) || (NavBrowser.getPendingTrack(browser).getPointCount() <= 2)) {
			loadPage(fileName, trail, false);
		}
		else {
			ResultCallback callback = new ResultCallback(this, fileName, trail);
			Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle,
					GermanUiStrings.TransferTrailToTrackPrompt, callback);
		}

	}

	public void loadPage(final String fileName, Track trail, boolean replace) {
		new NavOpenTask(this, GermanUiStrings.StartTrackError, trail, replace).start();
	}

	@Override
	public void onNewTrack() {
		browser.stopNavigation();
	}

	@Override
	public void onFileOpened(String fileName) {
		if (NavBrowser.getCurrentMap(browser).hasPosition()) {
			NavBrowser.setActiveTrack(browser, new Track(true, fileName));
			new ResetNavTask(this, GermanUiStrings.OpenTrackError).start();
			NavBrowser.targetCommand.setVisible(false);
			NavBrowser.getDestinationScreen(browser).relayout();
		}
	}

	@Override
	public void onTrackOpened(Track trail) {
		browser.navigateToWith(trail, true, BoolFlag.TRUE);
	}

	@Override
	public void onTrackChanged(Track trail) {
		if (NavBrowser.getCurrentMap(browser) != null) {
			NavBrowser.getCurrentMap(browser).showTrack(trail);
		}
	}

	@Override
	public void onCancel() {
		browser.pauseAll();
	}

	/**
	 * Select a new route
	 */
	@Override
	public boolean onRouteSelected(MapDescriptor2 map, Coordinate start) {
		// Delegates to the static instance, not to the stored browser.
		return NavBrowser.instance.handleTouch(map, start, false);
	}

	@Override
	public MapDescriptor2 getCurrentRoute() {
		return NavBrowser.getCurrentMap(NavBrowser.instance).getSelectedMap();
	}

}
