package unnamed;

/**
 * Undo of a point drawn into the edited track: takes the point out again.
 */
class AddPointCommand implements Action {

	private TrackPane trackPane;

	private Track route;

	private TrackPoint point;

	public AddPointCommand(TrackPane trackPane, Track route, TrackPoint point) {
		this.trackPane = trackPane;
		this.route = route;
		this.point = point;
	}

	public void perform() {
		route.removeEntry(point);
		trackPane.applyAnchor();
		trackPane.parent.onDone();
	}
}
