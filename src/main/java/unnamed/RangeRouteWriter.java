/*
 * File task that writes the route to its URL in the route's save format. Unlike RouteWriter, which
 * always passes 0, it passes the index it was given to writeTo.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class RangeRouteWriter extends FileTask {
	final Track route;
	final int index;
	
	/**
	 * @param url         URL of the file to write to
	 */
	RangeRouteWriter(Track route, String url, int spinnerText, int index) {
		super(url, spinnerText);
		this.route = route;
		this.index = index;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object loaderObj) {
		route.writeTo(out, route.saveFormat, index, mode);
	}
}
