package unnamed;

/**
 * Shows a status text of the map layer in the map screen's banner line; null clears it. Runs on
 * the UI thread.
 */
class SendTextTask implements Runnable {
	private final MapLayer2D layer;
	private final String text;

	SendTextTask(MapLayer2D layer, String text) {
		this.layer = layer;
		this.text = text;
	}

	@Override
	public void run() {
		layer.screen.showMessage(text, 1);
	}
}
