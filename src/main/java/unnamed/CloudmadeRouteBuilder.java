/*
 * Gets a GPX route from a routing web service: buildRoute builds the request URL and starts a
 * RouteDownloader, then returns the track. The downloader passes the response stream to parseGpx,
 * which fills that same track.
 */
package unnamed;

import java.io.InputStream;

public class CloudmadeRouteBuilder implements RouteBuilder {
	@Override
	public Track buildRoute(Coordinate[] coordinates, String language, TravelMode mode) {

		Track route = new Track(false, "file://c:/dev/project/web/app/route.trk");

		StringBuffer urlBuf = new StringBuffer();
		urlBuf.append(System.getProperty("navbr.routing.url", "http://routes.cloudmade.com/YOUR_API_KEY/api/0.3/"));

		// Each point adds a lat,lon pair and all values are joined by commas, so the points (1,2)
		// then (3,4) give "1.0,2.0,3.0,4.0".
		for (int i = 0; i < coordinates.length; i++) {
			if (i > 0) {
				urlBuf.append(",");
			}
			urlBuf.append(String.valueOf(coordinates[i].getLatitude())).append(",");
			urlBuf.append(String.valueOf(coordinates[i].getLongitude()));
		}

		urlBuf.append("/");
		// A mode other than these three leaves this URL segment empty.
		if (mode == TravelMode.FOOT) {
			urlBuf.append("foot");
		} else if (mode == TravelMode.BICYCLE) {
			urlBuf.append("bicycle");
		} else if (mode == TravelMode.CAR) {
			urlBuf.append("car");
		}

		urlBuf.append(".gpx?");

		urlBuf.append("lang=").append(language);
		urlBuf.append("&units=km");

		String url = urlBuf.toString();
		new RouteDownloader(this, url, route).execute();

		// Return the track and update it once it arrives
		return route;
	}

	static void parseGpx(InputStream is, Track t) {
		GpxParser parser = new GpxRouteParser();
		parser.begin();
		parser.parse(t, is);
	}
}
