/*
 * Copy of a route's point that records its source route and keeps the point's extensions.
 */
package unnamed;

class RouteSegment extends TrackPoint {
	public Track route;

	public RouteSegment(Track route, TrackPoint point) {
		super(point, null, null);
		extensions = point.extensions;
		this.route = route;
	}
}
