package unnamed;

/**
 * Runs a tap on the scale bar: its left half (side 1) opens the next more detailed map of the
 * atlas, its right half (side -1) the next less detailed one.
 */
class ArchiveTask extends ThreadLight {
	private final NavigationLayer2 layer;
	private final int side;

	ArchiveTask(NavigationLayer2 layer, String name, int side) {
		super(name);
		this.layer = layer;
		this.side = side;
	}

	public void execute() throws InterruptedException {
		if (side > 0) {
			layer.currentScreen.zoomIn();
		} else {
			layer.currentScreen.pause();
		}
		layer.requestRepaint();
	}
}
