package unnamed;

/**
 * History item of a place (HistoryStore): its name and position. Opening it centres the map on
 * the position.
 */
public class WaypointEntry implements HistoryEntry {

	private final String name;
	private final Coordinate data;

	public WaypointEntry(String name, Coordinate data) {
		this.name = name;
		this.data = data;
	}

	@Override
	public String getName() {
		return name;
	}

	public Coordinate getData() {
		return data;
	}

	@Override
	public void open() {
		MapController view = AppState.getInstance().getMapView();
		if (view != null) {
			view.handleTap(ViewKind.mapView, data);
		}
	}
}
