/*
 * File task that downloads a route URL and hands the input stream to
 * CloudmadeRouteBuilder.parseGpx, which fills the track returned by buildRoute.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class RouteDownloader extends FileTask {
	final CloudmadeRouteBuilder builder;
	final Track route;

	/**
	 * @param url         URL the file to load from
	 */
	RouteDownloader(CloudmadeRouteBuilder follower, String url, Track route) {
		super(url);
		this.builder = follower;
		this.route = route;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object loader) {
		CloudmadeRouteBuilder.parseGpx(in, route);
	}
}
