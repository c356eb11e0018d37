package unnamed;

/**
 * Callback of the NMS send dialog opened from the map: when the dialog is done, the map screen is
 * shown again.
 */
class ResetRunnable extends DataHolder {
	private final NavigationLayer2 layer;

	ResetRunnable(NavigationLayer2 layer) {
		this.layer = layer;
	}

	@Override
	public void reset() {
		GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
		layer.requestRepaint();
	}
}
