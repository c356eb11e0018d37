package unnamed;

/**
 * List that replaces the menu while the map asks for a confirmation (save, delete, search). The
 * pending callback gets the chosen row: 0 for the action, 1 for back; then the menu comes back.
 */
class ConfirmDialogListener extends WheelList {
	private final NavigationLayer2 layer;

	ConfirmDialogListener(NavigationLayer2 layer) {
		super();
		this.layer = layer;
	}

	@Override
	public boolean handleEvent(boolean selected, Object item, int index) {
		if (!selected) {
			return false;
		}
		Callback callback = layer.pendingCallback;
		layer.pendingCallback = null;
		layer.showDialog(false, null, null);
		layer.getMapView().setEnabled(false);
		if (callback != null) {
			callback.onResult(new Integer(index));
		}
		layer.requestRepaint();
		return true;
	}
}
