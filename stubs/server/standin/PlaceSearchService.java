package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Stand-in for the online place search (the LocationSearch service NetRecordStore asks), which
 * can't be had: for key=[text] it answers the places of its names file whose name starts with the
 * text (case ignored), sorted by name, as "OK" and then one line per place: the name, the record
 * "latitude;longitude", each as hex of its UTF-8 bytes, joined by ';'.
 * A request without text gets "ERROR [reason]".
 */
class PlaceSearchService implements HttpHandler {
	private final File names;

	PlaceSearchService(File names) {
		this.names = names;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String key = StandInServer.param(ex, "key");
		if (key == null || key.trim().isEmpty()) {
			StandInServer.reply(ex, 200, "text/plain; charset=UTF-8", "ERROR Kein Suchbegriff\n");
			return;
		}
		String prefix = key.trim().toLowerCase(Locale.GERMAN);
		List<String[]> hits = StandInServer.names(names).stream()
				.filter(p -> p[0].toLowerCase(Locale.GERMAN).startsWith(prefix))
				.sorted(Comparator.comparing(p -> p[0])).collect(Collectors.toList());
		StringBuilder out = new StringBuilder("OK\n");
		for (String[] p : hits) {
			out.append(hex(p[0])).append(';').append(hex(p[1].trim() + ";" + p[2].trim())).append('\n');
		}
		StandInServer.reply(ex, 200, "text/plain; charset=UTF-8", out.toString());
	}

	private static String hex(String text) {
		StringBuilder out = new StringBuilder();
		for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
			out.append(String.format("%02x", b & 0xff));
		}
		return out.toString();
	}
}
