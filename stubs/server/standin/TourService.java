package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the tour search and tour download (the service TrackSearchRequest posts its search
 * to, and the tour files TourDownloader fetches), which can't be had: POST /tours/search takes the
 * search element and filters the tour files of its folder as the app filters its local tours (name
 * part, or distance from location within area km; type bit, experience, duration in hours against
 * the file's minutes), sorts them by
 * sort (1 name, 2 difficulty, 3 length, 4 ascent) and answers a track_list (properties_mf_version
 * = the map server's version) of track_item name/url. GET /tours/files/[name] is the tour file.
 * Tour files are named name_type_difficulty_ascent_length_area_minutes_DDMMSSDDMMSS_flags.pk.
 */
class TourService implements HttpHandler {
	private final File folder;
	private final MapService maps;

	TourService(File folder, MapService maps) {
		this.folder = folder;
		this.maps = maps;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/tours/files/")) {
			File file = new File(folder, path.substring(13));
			boolean ok = file.isFile() && file.getParentFile().equals(folder);
			StandInServer.reply(ex, ok ? 200 : 404, "application/octet-stream", ok ? Files.readAllBytes(file.toPath()) : new byte[0]);
		} else if (path.equals("/tours/search") && "POST".equals(ex.getRequestMethod())) {
			Map<String, String> q = new TreeMap<>();
			try {
				SAXParserFactory.newInstance().newSAXParser().parse(ex.getRequestBody(), new DefaultHandler() {
					@Override
					public void startElement(String uri, String local, String name, Attributes a) {
						for (int i = 0; i < a.getLength(); i++) {
							q.put(a.getQName(i), a.getValue(i));
						}
					}
				});
			} catch (Exception e) {
				StandInServer.reply(ex, 400, "text/plain", "Bad search: " + e);
				return;
			}
			StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<track_list properties_mf_version=\""
					+ maps.version() + "\">\n");
			for (String[] t : search(q)) {
				try {
					String url = "http://" + ex.getRequestHeaders().getFirst("Host") + new URI(null, null, "/tours/files/" + t[0], null).getRawPath();
					out.append(" <track_item name=\"").append(StandInServer.xml(t[0])).append("\" url=\"").append(StandInServer.xml(url)).append("\"/>\n");
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
			}
			StandInServer.reply(ex, 200, "text/xml; charset=UTF-8", out + "</track_list>\n");
		} else {
			StandInServer.reply(ex, 404, "text/plain", "");
		}
	}

	/** The matching tours: {file name, decoded name, type, difficulty, ascent, length, area, minutes, lat, lon}. */
	private List<String[]> search(Map<String, String> q) {
		int area = num(q.get("area")), type = num(q.get("type")), experience = num(q.get("experience")), duration = num(q.get("duration"));
		double[] at = null;
		try {
			String[] loc = q.getOrDefault("location", "").split(",");
			at = new double[] { Double.parseDouble(loc[0]), Double.parseDouble(loc[1]) };
		} catch (RuntimeException e) {
			// no position: no distance filter
		}
		List<String[]> found = new ArrayList<>();
		String[] files = folder.list((d, n) -> n.endsWith(".pk") || n.endsWith(".trk"));
		for (String file : files == null ? new String[0] : files) {
			String[] f = (file.substring(0, file.lastIndexOf('.')) + "_0_0_0_0_0_0__0").split("_");
			String name = decode(f[0]);
			double[] start = f[7].length() >= 12 ? new double[] { dms(f[7].substring(0, f[7].startsWith("-") ? 7 : 6)),
					dms(f[7].substring(f[7].startsWith("-") ? 7 : 6)) } : null;
			boolean match = q.containsKey("name") ? ascii(name).toLowerCase(Locale.ROOT).contains(q.get("name").toLowerCase(Locale.ROOT))
					: area == 0 || at == null || start == null || StandInServer.km(at[0], at[1], start[0], start[1]) < area;
			match &= type == 0 || (type & 1 << (num(f[1]) - 1)) != 0;
			match &= experience == 0 || experience >= num(f[2]);
			match &= duration == 0 || duration * 60 >= num(f[6]);
			if (match) {
				found.add(new String[] { file, name, f[1], f[2], f[3], f[4], f[5], f[6] });
			}
		}
		int sort = num(q.get("sort"));
		Comparator<String[]> by = sort == 1 ? Comparator.comparing(t -> t[1])
				: sort >= 2 && sort <= 4 ? Comparator.comparingInt((String[] t) -> -num(t[sort == 2 ? 3 : sort == 3 ? 5 : 4]))
				: Comparator.comparing(t -> t[0]);
		found.sort(by);
		return found;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** Degrees of a packed [-]DDMMSS angle. */
	private static double dms(String s) {
		double sign = s.startsWith("-") ? -1 : 1;
		s = s.replace("-", "");
		int n = s.length();
		return sign * (num(s.substring(0, n - 4)) + num(s.substring(n - 4, n - 2)) / 60.0 + num(s.substring(n - 2)) / 3600.0);
	}

	/** A name as the file names write it: '+' and a letter stand for umlauts, '.', ' ', '+', '_'. */
	private static String decode(String s) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int k = c == '+' && i + 1 < s.length() ? "AOUsaoudbpl".indexOf(s.charAt(++i)) : -1;
			out.append(c != '+' ? c : k >= 0 ? "ÄÖÜßäöü. +_".charAt(k) : s.charAt(i));
		}
		return out.toString();
	}

	/** The name in the ASCII form the search sends it in. */
	private static String ascii(String s) {
		return s.replace("ä", "ae").replace("ö", "oe").replace("ü", "ue").replace("Ä", "Ae").replace("Ö", "Oe").replace("Ü", "Ue").replace("ß", "ss");
	}
}
