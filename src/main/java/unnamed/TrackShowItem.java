/*
 * A framed button row that opens navigation from the map center to the first point of the
 * displayed track.
 */
package unnamed;

class TrackShowItem extends ActionItem {
	final TrackStatisticPanel panel;

	TrackShowItem(TrackStatisticPanel panel2) {
		panel = panel2;
	}

	protected void onActivate() {
		try {
			// Haptic feedback for the tap, before navigation opens.
			CanvasEffects.hapticFeedback();
			// Any exception, such as one from a missing track, is only logged.
			Coordinate geo = TrackStatisticPlugin.host.getMapView().getCenter();
			Track trace = TrackStatisticPlugin.host.getMapLayer().getTo();
			Coordinate target = trace.getPoint(0);
			Dialogs.openNavigation(geo, target);
		} catch (Exception e) {
			Logger.logErrorWithTrace("Fehlerhafter Track", e);
		}
	}
}
