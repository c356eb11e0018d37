package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the NMS server (position messages over HTTP and live position sharing, which
 * SmsSession posts to a contact's or the "live address" setting's URL), which can't be had: a
 * POST to /nms/[channel] carries the message in its NMS, t, loc and msg headers; the server keeps
 * it as the line "t=..;loc=..;msg=..;" (the text NmsMessage reads). A GET of /nms/[channel] hands
 * out the kept lines of that channel, oldest first.
 */
class NmsService implements HttpHandler {
	private final Map<String, List<String>> kept = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String channel = ex.getRequestURI().getPath();
		List<String> lines = kept.computeIfAbsent(channel, c -> new ArrayList<>());
		if ("POST".equals(ex.getRequestMethod())) {
			ex.getRequestBody().readAllBytes();
			if (ex.getRequestHeaders().getFirst("NMS") == null || ex.getRequestHeaders().getFirst("t") == null) {
				StandInServer.reply(ex, 400, "text/plain", "No NMS message");
				return;
			}
			StringBuilder line = new StringBuilder();
			for (String key : new String[] { "t", "loc", "msg" }) {
				String value = ex.getRequestHeaders().getFirst(key);
				if (value != null) {
					line.append(key).append('=').append(value).append(';');
				}
			}
			synchronized (lines) {
				lines.add(line.toString());
				StandInServer.reply(ex, 200, "text/plain", "OK " + lines.size() + "\n");
			}
		} else {
			synchronized (lines) {
				StandInServer.reply(ex, 200, "text/plain; charset=UTF-8", lines.isEmpty() ? "" : String.join("\n", lines) + "\n");
			}
		}
	}
}
