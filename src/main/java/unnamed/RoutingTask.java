/*
 * Background job that builds a route between two coordinates with the platform's route builder and
 * splices it into the pane's track. Under the pane's lock it swaps the new point for a copy tied
 * to the built route, copies the route in at the end or the front, selects the last point and
 * replaces the newest undo entry. Errors are logged.
 */
package unnamed;

class RoutingTask implements Runnable {
	final Coordinate[] segments;
	final TrackPane owner;
	final boolean append;
	final TrackPane trackPane;

	RoutingTask(TrackPane trackPane, Coordinate[] segments, boolean append, TrackPane owner) {
		this.trackPane = trackPane;
		this.segments = segments;
		this.append = append;
		this.owner = owner;
	}

	public void run() {
		RouteBuilder builder = HeartRatePlatform.getInstance().createAnalytics();
		if(builder != null)
			try {
				trackPane.parent.onMessage(GermanUiStrings.CalculateRouteLabel);
				Track track = builder.buildRoute(segments, GermanUiStrings.CountryCode, trackPane.routingContext);
				((TrackPoint) segments[1]).extensions = null;

				// The lock is the TrackPane, so it serialises with TrackPane's
				// synchronized methods.
				synchronized (trackPane) {
					int index = trackPane.model.indexOfPoint((TrackPoint) segments[1]);
					if(index >= 0) {
						// The new point moves from the track to the end of the built route, so
						// removing the route later takes it too.
						track.addPoint(new RouteSegment(track, (TrackPoint) segments[1]));
						trackPane.model.state.points.removeElementAt(index);
					}
					TrackPane.copySegments(trackPane.model, track, append);
					trackPane.parent.onDone();
					trackPane.selectedIndex = trackPane.model.getPointCount() - 1;
					// The newest undo entry is swapped for one that can remove the whole route.
					trackPane.commandStack.pop();
					trackPane.commandStack.push(new ReplaceRouteCommand(owner, trackPane.model, track));
				}
			} catch (Exception ioe) {
				trackPane.parent.onDone();
				Logger.logErrorWithTrace("startRouting", ioe);
			} finally {
				trackPane.parent.onMessage(null);
			}
	}
}
