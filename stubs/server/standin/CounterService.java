package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the usage counter's server (UsageCounter pings it), which can't be had: it counts
 * the requests per query text ("count" for the ping) and answers the new count.
 */
public class CounterService implements HttpHandler {
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String query = String.valueOf(ex.getRequestURI().getQuery());
		StandInServer.reply(ex, 200, "text/plain", counts.merge(query, 1, Integer::sum) + "\n");
	}

	public int count(String query) {
		return counts.getOrDefault(query, 0);
	}
}
