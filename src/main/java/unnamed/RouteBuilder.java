/*
 * Contract for turning waypoints, a language and a travel mode into a track.
 */
package unnamed;

public interface RouteBuilder {
	public Track buildRoute(Coordinate[] coordinates, String language, TravelMode mode);
}
