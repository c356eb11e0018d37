package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Recording state of the map screen: the recorded track (restored at start or started here) and
 * whether the screen is active. The "Track aufzeichnen" entry toggles the recording: a running one
 * is finished and saved, else a new one starts in a track file named by the time (the track dialog
 * asks whether the trail so far goes into it).
 */
class GuidanceHandler {
	private Track waypoint;
	private boolean running;

	public void setWaypoint(Track waypoint) {
		this.waypoint = waypoint;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
		NavBrowser browser = NavBrowser.instance;
		if (browser.getStart() != null) {
			waypoint = null;
			browser.setRecording(true);
			return;
		}
		try {
			waypoint = new Track(true, FileTask.joinPath(TrackManagementDialog.getTracksDir(), TrackUtils.makeTimestampName() + ".trk"));
			browser.getTrackMenu().onTrackLoaded(waypoint.getUrl(), waypoint);
		} catch (Exception e) {
			Logger.showError(GermanUiStrings.StartTrackError, e);
		}
	}
}
