package unnamed;

/**
 * Shows the position of the map centre, with its elevation from the map's elevation data when
 * there is some, plus the satellite info text. Runs in the background because the elevation
 * lookup may load tiles.
 */
class CacheLoadTask implements Runnable {
	private final NavigationLayer2 layer;
	private final Coordinate position;
	private final String info;

	CacheLoadTask(NavigationLayer2 layer, Coordinate position, String info) {
		this.layer = layer;
		this.position = position;
		this.info = info;
	}

	@Override
	public void run() {
		String text = position.toLabeledString();
		if (layer.currentScreen instanceof MapController) {
			int[] height = ((MapController) layer.currentScreen).toPixel(position);
			if (height != null) {
				position.setAltitude(height[0]);
				text = position.toStringWithAltitude();
			}
		}
		Dialogs.showMessage(GermanUiStrings.PositionInfosLabel, text + info);
	}
}
