package unnamed;

/**
 * Runs a tap on the scale bar: its left half (side 1) steps towards the overview (MapStyle.zoomIn:
 * a magnified map is shown smaller, else the atlas' next less detailed map is opened, or the 3D
 * camera zooms out), its right half (side -1) towards the details (MapStyle.pause: the next more
 * detailed map, beyond the most detailed one a magnification, or the 3D camera zooms in).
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
