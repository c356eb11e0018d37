package unnamed;

/**
 * The map view of MapLayer2D. It passes the view's state on to the layer: a finished move or
 * redraw repaints the layer once; reaching the map's edge with automatic map switching on opens
 * the nearest map that covers the map centre.
 */
class MenuActionListener2 extends LogoView {
	private final MapLayer2D owner;

	MenuActionListener2(MapLayer2D owner, ProgressListener listener, MapDescriptor map, InputHandler overlay) {
		super(listener, map, overlay);
		this.owner = owner;
	}

	@Override
	public void onStateChanged(int state) {
		if (state == 4) {
			// A thread starts only once, so each switch gets a new task that keeps the loaded maps.
			RouteFetchTask task = new RouteFetchTask(owner);
			task.routes = owner.routeFetch.routes;
			task.route = getGeoPoint();
			task.needsLoad = task.routes == null;
			owner.routeFetch = task;
			task.start();
		} else if (state != 2) {
			owner.refreshOnce();
		}
	}
}
