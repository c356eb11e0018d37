package unnamed;

/**
 * Dialog mit dem Profil einer Route. Der Menüeintrag führt zur vorherigen
 * Anzeige zurück; eine gemeldete Position wird an das Diagramm weitergegeben.
 */
class ProfileWindow extends OptionDialog implements MenuActionListener, TrackLoadCallback {
	Displayable parent;
	RouteHandle chart;

	public ProfileWindow(Track track, Displayable parent) {
		super(GermanUiStrings.ElevationProfileLabel);
		this.parent = parent;
		this.chart = new RouteHandle(track, this.getWidth(), this.getFocusHeight());
		this.addItem(chart);
		addOption(GameMain.menuEntry);
		updateFocus(chart);
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable menuOwner) {
		// Any menu entry returns to the previous screen.
		GameMain.getDisplay().pushScreen(parent);
	}

	@Override
	public void onLoaded(Coordinate location) {
		// The position is only stored here; the chart uses it later.
		chart.position = location;
	}
}
