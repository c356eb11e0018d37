package unnamed;

/**
 * Row that opens navigation from the current position to the first point of the current track.
 */
class TrackShowItem extends ActionItem {
	final TrackStatisticPanel panel;

	TrackShowItem(TrackStatisticPanel panel2) {
		panel = panel2;
	}

	protected void onActivate() {
		try {
			// Leaving the statistics view first, before opening navigation.
			CanvasEffects.exitApp();
			GeoPoint geo = TrackStatisticPlugin.host.getMapView().getCurrentPosition();
			Track trace = TrackStatisticPlugin.host.getMapLayer().getCurrentTrack();
			Coordinate target = trace.getPoint(0);
			Dialogs.openNavigation(geo, target);
		} catch (Exception e) {
			Logger.logErrorWithTrace("Fehlerhafter Track", e);
		}
	}
}
