package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the routing service (the web API CloudmadeRouteBuilder asks), which can't be had:
 * real routing would outgrow its callers, so a route is the straight legs between the points of
 * the request path (.../lat,lon,lat,lon,.../[foot|bicycle|car].gpx?lang=..). The GPX reply holds
 * the points as wpt (the route line) and one rtept per point with the leg's length (directions).
 */
class RoutingService implements HttpHandler {

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/");
		String[] c = path.length < 2 ? new String[0] : path[path.length - 2].split(",");
		double[] p = new double[c.length];
		try {
			for (int i = 0; i < c.length; i++) {
				p[i] = Double.parseDouble(c[i]);
			}
		} catch (NumberFormatException e) {
			p = new double[0];
		}
		if (p.length < 4 || p.length % 2 != 0 || !path[path.length - 1].endsWith(".gpx")) {
			StandInServer.reply(ex, 400, "text/plain", "Two or more points lat,lon,... and a .gpx reply expected");
			return;
		}
		boolean german = "de".equals(StandInServer.param(ex, "lang"));
		StringBuilder wpt = new StringBuilder(), rte = new StringBuilder();
		for (int i = 0; i < p.length; i += 2) {
			String at = " lat=\"" + p[i] + "\" lon=\"" + p[i + 1] + "\"";
			wpt.append(" <wpt").append(at).append("/>\n");
			String desc = i + 2 < p.length
					? String.format(java.util.Locale.ROOT, german ? "Geradeaus %.2f km" : "Straight on %.2f km",
							StandInServer.km(p[i], p[i + 1], p[i + 2], p[i + 3]))
					: german ? "Ziel erreicht" : "Destination reached";
			rte.append("  <rtept").append(at).append("><name>").append(i / 2 + 1).append("</name><desc>").append(desc).append("</desc></rtept>\n");
		}
		String mode = path[path.length - 1].replace(".gpx", "");
		StandInServer.reply(ex, 200, "application/gpx+xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" creator=\"stand-in\">\n"
				+ wpt + " <rte>\n  <name>" + mode + "</name>\n" + rte + " </rte>\n</gpx>\n");
	}
}
