package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the licence server (LicenseHttpClient posts the requests of LicenseTask, and the
 * code entry and SMS activation go through its dialogs), which can't be had: it always refuses;
 * whatever the request's properties ask for, the reply is one dialog whose text names what was
 * refused, with the properties transactionid (the request's, or a new one), error and last.
 */
class LicenseService implements HttpHandler {
	private final AtomicInteger transactions = new AtomicInteger();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> request = new HashMap<>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(ex.getRequestBody(), new DefaultHandler() {
				@Override
				public void startElement(String uri, String local, String name, Attributes a) {
					if (name.equals("property")) {
						request.put(a.getValue("name"), a.getValue("value"));
					}
				}
			});
		} catch (Exception e) {
			StandInServer.reply(ex, 400, "text/plain", "Bad request: " + e);
			return;
		}
		String asked = request.containsKey("contentid") ? "den Inhalt " + request.get("contentid")
				: request.containsKey("groupidshort") ? "die Gruppe " + request.get("groupidshort") : "dieses Gerät";
		String transaction = request.getOrDefault("transactionid", "T" + transactions.incrementAndGet());
		StandInServer.reply(ex, 200, "text/xml; charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n"
				+ " <properties>\n  <property name=\"transactionid\" value=\"" + StandInServer.xml(transaction) + "\"/>\n"
				+ "  <property name=\"error\" value=\"refused\"/>\n  <property name=\"last\" value=\"true\"/>\n </properties>\n"
				+ " <dialog id=\"refused\" title=\"Lizenz\">\n  <text text=\"" + StandInServer.xml("Der Lizenzserver lehnt eine Lizenz für "
				+ asked + " ab.") + "\"/>\n </dialog>\n</response>\n");
	}
}
