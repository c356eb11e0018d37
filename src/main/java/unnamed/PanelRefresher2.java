package unnamed;

/**
 * Shows the elevation profile panel for the track that became active, creating it on first use.
 */
class PanelRefresher2 implements Runnable {
	private final NavigationLayer2 layer;
	private final Track track;

	PanelRefresher2(NavigationLayer2 layer, Track track) {
		this.layer = layer;
		this.track = track;
	}

	@Override
	public void run() {
		if (layer.routeObserver == null) {
			layer.routeObserver = new ZoomPanel(track);
		} else {
			layer.routeObserver.setData(track);
		}
		layer.routeObserver.play();
	}
}
