package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class RouteLoader extends FileTask {
	final Track route;
	final boolean loadAll;
	final boolean loadSelected;
	final boolean clearFirst;
	final LoadListener options;

	/**
	 * @param url           URL the file to load from
	 */
	RouteLoader(Track route, String url, boolean loadAll, boolean loadSelected, boolean clearFirst, LoadListener options) {
		super(url);
		this.route = route;
		this.loadAll = loadAll;
		this.loadSelected = loadSelected;
		this.clearFirst = clearFirst;
		this.options = options;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object loaderObj) {
		// Do the actual loading of the track
		if (loadAll) {
			if (loadSelected) {
				route.readCompressed(in, clearFirst);
			} else {
				// A sample count of zero means unknown. Reading is skipped when the points already
				// cover the count, but the track is still refreshed.
				if (route.state.sampleCount > route.state.points.size() || route.state.sampleCount == 0) {
					// Load when the count is unknown or exceeds the points present
					route.readCompressed(in, clearFirst);
				}
				route.refreshAfterChange();
			}
		} else {
			route.readText(in, loadSelected, options, false);
		}
	}
}
