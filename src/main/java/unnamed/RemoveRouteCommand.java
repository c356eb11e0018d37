package unnamed;

/**
 * Undo of a routed leg removed from the edited track: puts the points of the route back, at the
 * end or at the start of the track.
 */
class RemoveRouteCommand implements Action {

	private TrackPane trackPane;

	private Track model;

	private Track route;

	private boolean atEnd;

	public RemoveRouteCommand(TrackPane trackPane, Track model, Track route, boolean atEnd) {
		this.trackPane = trackPane;
		this.model = model;
		this.route = route;
		this.atEnd = atEnd;
	}

	public void perform() {
		TrackPane.copySegments(model, route, atEnd);
		trackPane.applyAnchor();
		trackPane.parent.onDone();
	}
}
