package unnamed;

/**
 * History item of a track file opened by its URL (HistoryStore). Opening it loads the track
 * again and shows it on the map.
 */
public class UrlEvent implements HistoryEntry {

	private final String url;

	public UrlEvent(String url) {
		this.url = url;
	}

	@Override
	public String getName() {
		return FileTask.getFileName(url);
	}

	@Override
	public void open() {
		AppState.getInstance().getMapLayer().navigateToWith(new Track(url), false, BoolFlag.TRUE);
	}
}
