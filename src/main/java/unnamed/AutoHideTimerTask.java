package unnamed;

/**
 * Closes the open menu pane and tool bar of the map screen after a time without input. Every
 * touch or key restarts it; the GPS provider polls it.
 */
class AutoHideTimerTask extends IntervalTimer {
	private final NavigationLayer2 layer;

	AutoHideTimerTask(NavigationLayer2 layer, int seconds) {
		super(seconds);
		this.layer = layer;
	}

	@Override
	protected void onExpired() {
		stop();
		if (layer.getMapView().isEnabled() || layer.toolbar.isEnabled()) {
			layer.getMapView().setEnabled(false);
			layer.toolbar.setEnabled(false);
			layer.updateOverlayState();
			layer.requestRepaint();
		}
	}
}
