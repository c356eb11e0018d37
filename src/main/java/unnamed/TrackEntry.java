package unnamed;

/**
 * History item of a tour from the tour search; opening it loads the tour again.
 */
public class TrackEntry implements HistoryEntry {

	private final Track2 track;

	public TrackEntry(Track2 track) {
		this.track = track;
	}

	public Track2 getData() {
		return track;
	}

	@Override
	public String getName() {
		return track.name;
	}

	/**
	 * Loads the tour as the tour search does: a tour that is not visible while level 0 is hidden
	 * goes through TrackSearchPlugin.showMenu instead of loading directly.
	 */
	@Override
	public void open() {
		MapLoadTask4 task = new MapLoadTask4(new SearchScreen(0), track, SearchScreen.resultStyle);
		if (!track.isVisible() && !PlayTimer.isLevelVisible(0)) {
			TrackSearchPlugin.showMenu(task);
		} else {
			TaskExecutor.execute(task);
		}
	}
}
