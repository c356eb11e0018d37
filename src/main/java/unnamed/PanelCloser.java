package unnamed;

/**
 * Takes the elevation profile panel off the screen when the active track is closed.
 */
class PanelCloser implements Runnable {
	private final NavigationLayer2 layer;

	PanelCloser(NavigationLayer2 layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		if (layer.routeObserver != null) {
			layer.routeObserver.pause();
			layer.routeObserver = null;
		}
	}
}
