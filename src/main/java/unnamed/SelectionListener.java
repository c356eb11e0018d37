package unnamed;

/**
 * NMS list of the map menu: a message entry or "send position" opens the send dialog at the map
 * centre, "help call" opens it for a new help call, "NMS management" shows the message list.
 */
class SelectionListener extends WheelList {
	private final NavigationLayer2 layer;

	SelectionListener(NavigationLayer2 layer) {
		super();
		this.layer = layer;
	}

	@Override
	public boolean handleEvent(boolean selected, Object item, int index) {
		if (!selected) {
			return false;
		}
		String label = getItemLabel(index);
		if (GermanUiStrings.NmsManagementLabel.equals(label)) {
			GameMain.getDisplay().setFocusedItem(NmsListScreen.getInstance());
		} else if (GermanUiStrings.CreateHelpCallLabel.equals(label)) {
			ConnectionDialog.openAt(new ResetRunnable(layer), null).redraw();
		} else {
			layer.showDetails(layer.currentScreen.getCenter());
		}
		layer.getMapView().setEnabled(false);
		return true;
	}
}
