package unnamed;

/**
 * Hands a new map centre to the statistics while the user is moving, so values that refer to the
 * map centre follow it, and repaints the map screen.
 */
class ThumbnailUpdater implements Runnable {
	private final NavigationLayer2 layer;
	private final Coordinate center;

	ThumbnailUpdater(NavigationLayer2 layer, Coordinate center) {
		this.layer = layer;
		this.center = center;
	}

	@Override
	public void run() {
		MovementManager.getInstance().onPosition(center);
		layer.requestRepaint();
	}
}
