package unnamed;

/**
 * Undo of a leg replaced by a computed route: takes the points of the route out of the edited
 * track again.
 */
class ReplaceRouteCommand implements Action {

	private TrackPane trackPane;

	private Track model;

	private Track route;

	public ReplaceRouteCommand(TrackPane trackPane, Track model, Track route) {
		this.trackPane = trackPane;
		this.model = model;
		this.route = route;
	}

	public void perform() {
		TrackPane.removeAllSegments(model, route);
		// the selection set on the route's last point moves back to the track's end, as routing set it
		trackPane.selectedIndex = model.getPointCount() - 1;
		trackPane.applyAnchor();
		trackPane.parent.onDone();
	}
}
