package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the reverse geocoder (the geocode/xml web service GoogleGeocoder asks), which can't
 * be had: for latlng=lat,lon it answers the places of its names file nearest to that point,
 * nearest first (at most five), as a GeocodeResponse with formatted_address, the country as an
 * address_component and the place's geometry/location.
 */
class GeocoderService implements HttpHandler {
	private final File names;

	GeocoderService(File names) {
		this.names = names;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n");
		String[] latlng = String.valueOf(StandInServer.param(ex, "latlng")).split(",");
		double lat, lon;
		try {
			lat = Double.parseDouble(latlng[0]);
			lon = Double.parseDouble(latlng[1]);
		} catch (RuntimeException e) {
			StandInServer.reply(ex, 200, "text/xml; charset=UTF-8", out + " <status>INVALID_REQUEST</status>\n</GeocodeResponse>\n");
			return;
		}
		List<String[]> places = StandInServer.names(names);
		places.sort(Comparator.comparingDouble(p -> StandInServer.km(lat, lon, Double.parseDouble(p[1]), Double.parseDouble(p[2]))));
		out.append(" <status>").append(places.isEmpty() ? "ZERO_RESULTS" : "OK").append("</status>\n");
		for (String[] p : places.subList(0, Math.min(5, places.size()))) {
			out.append(" <result>\n  <type>locality</type>\n  <formatted_address>").append(StandInServer.xml(p[0])).append("</formatted_address>\n");
			if (p.length > 3) {
				out.append("  <address_component><long_name>").append(StandInServer.xml(p[3])).append("</long_name><short_name>")
						.append(StandInServer.xml(p[3])).append("</short_name><type>country</type></address_component>\n");
			}
			out.append("  <geometry><location><lat>").append(p[1].trim()).append("</lat><lng>").append(p[2].trim())
					.append("</lng></location></geometry>\n </result>\n");
		}
		StandInServer.reply(ex, 200, "text/xml; charset=UTF-8", out + "</GeocodeResponse>\n");
	}
}
