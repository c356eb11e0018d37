package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the whole track, starting at point index 0, in its save format.
 */
class RouteWriter extends FileTask {
	final Track route;
	
	/**
	 * @param url         URL of the file to write to
	 */
	RouteWriter(Track route, String url, int spinnerText) {
		super(url, spinnerText);
		this.route = route;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object loaderObj) {
		route.writeTo(out, route.saveFormat, 0, mode);
	}
}
