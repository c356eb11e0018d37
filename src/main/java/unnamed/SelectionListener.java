package unnamed;

/**
 * NMS list of the map menu: "send position" opens the send dialog at the map centre, a saved
 * template entry opens it there filled from the template, "help call" opens it for a new help
 * call, "NMS management" shows the message list.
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
			NmsListScreen.getInstance().setListener((Coordinate) null);
			NmsListScreen.getInstance().refreshList();
		} else if (GermanUiStrings.CreateHelpCallLabel.equals(label)) {
			ConnectionDialog.openAt(new ResetRunnable(layer), null).redraw();
		} else if (item instanceof MenuItem5 && ((MenuItem5) item).data instanceof NmsMessage) {
			ConnectionDialog.openAt(new ResetRunnable(layer), layer.currentScreen.getCenter()).loadInfo((NmsMessage) ((MenuItem5) item).data);
		} else {
			layer.showDetails(layer.currentScreen.getCenter());
		}
		layer.getMapView().setEnabled(false);
		return true;
	}
}
