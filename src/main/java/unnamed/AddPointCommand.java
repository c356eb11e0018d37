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
		if (trackPane.hoverIndex > 0)
			trackPane.hoverIndex--;
		if (trackPane.selectedIndex > 0)
			trackPane.selectedIndex--;
		trackPane.applyAnchor();
		trackPane.parent.onDone();
	}
}
