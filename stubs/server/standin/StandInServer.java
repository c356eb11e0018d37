package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers, which can't be had: one plain HTTP server on 127.0.0.1 that
 * dispatches by path to one handler per service (map and tile server, geocoder, routing, place
 * search, tour search and download, NMS relay, licence server, usage counter). Its data folder
 * holds maps/ (laid out like the app's "net" folder), names.txt (one place a line:
 * name;latitude;longitude[;country code]) and tours/ (tour files named as the tour list names them).
 * Start by hand: java -cp target/test-classes standin.StandInServer [port] [dataFolder]
 */
public class StandInServer {
	private final HttpServer http;
	public final CounterService counter = new CounterService();

	public StandInServer(int port, File data) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		MapService maps = new MapService(new File(data, "maps"));
		http.createContext("/maps/net/", maps);
		http.createContext("/geocode/", new GeocoderService(new File(data, "names.txt")));
		http.createContext("/route/", new RoutingService());
		http.createContext("/places", new PlaceSearchService(new File(data, "names.txt")));
		http.createContext("/tours/", new TourService(new File(data, "tours"), maps));
		http.createContext("/nms/", new NmsService());
		http.createContext("/license/", new LicenseService());
		http.createContext("/count", counter);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The system properties that point the app's clients here. */
	public Map<String, String> properties() {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("navbr.maps.url", url() + "/maps/net/");
		p.put("navbr.geocoder.url", url() + "/geocode/xml?");
		p.put("navbr.routing.url", url() + "/route/");
		p.put("navbr.placesearch.url", url() + "/places?key=");
		p.put("navbr.toursearch.url", url() + "/tours/search");
		p.put("navbr.license.url", url() + "/license/GetLicense");
		p.put("navbr.counter.url", url() + "/count?count");
		return p;
	}

	public StandInServer useProperties() {
		properties().forEach(System::setProperty);
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "."));
		System.out.println("Stand-in server on " + server.url() + "; start the app with:");
		server.properties().forEach((k, v) -> System.out.println("  -D" + k + "=" + v));
		System.out.println("  NMS/live address: " + server.url() + "/nms/<channel>");
	}

	// ---- helpers the services share

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	/** The decoded value of a query parameter; null when absent. */
	static String param(HttpExchange ex, String name) {
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if ((eq < 0 ? pair : pair.substring(0, eq)).equals(name)) {
				return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The places of a names file: {name, latitude, longitude[, country]}. */
	static List<String[]> names(File file) throws IOException {
		List<String[]> places = new ArrayList<>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] f = line.split(";");
				if (f.length >= 3 && !line.startsWith("#")) {
					places.add(f);
				}
			}
		}
		return places;
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(a));
	}

	/** key=value lines of a settings file (map.mf, atlas.mf); empty when the file is missing. */
	static Map<String, String> settings(File file) throws IOException {
		Map<String, String> s = new LinkedHashMap<>();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					s.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		}
		return s;
	}

	static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
}
