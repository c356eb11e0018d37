package unnamed;

/**
 * creates the callback for a track
 */
public class TrackChartFactory {

	/**
	 * @param track the track
	 * @return a new callback for the track
	 */
	public static TrackLoadCallback createCallback(Track track) {
		// The window is tied to the screen that is showing now.
		return new ProfileWindow(track, GameMain.getDisplay().getCurrent());
	}

}
