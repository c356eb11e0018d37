/*
 * File task that writes a route in its save format and then handles the target track. If the
 * target's distance is still zero, its distances are computed and it is saved, unless the route
 * was modified, and the route is flagged firstTime. The optional callback then runs on the UI
 * thread.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class RouteExporter extends FileTask {
	final Track route;
	final Track target;
	final Runnable onComplete;

	RouteExporter(Track route, String url, int spinnerText, Track follower, Runnable onEnd) {
		super(url, spinnerText);
		this.route = route;
		this.target = follower;
		this.onComplete = onEnd;
	}

	@Override
	protected void process(InputStream in, OutputStream out, Object loaderObj) {
		route.writeTo(out, route.saveFormat, 0, mode);
	}

	@Override
	public void afterRun() {
		// Update a target track that has no distance yet
		if (target.stats.distance == 0.0f) {
			if (!route.modified) {
				TrackUtils.computeDistances(target, true);
				TrackUtils.saveTrackFile(target, true);
			}
			route.firstTime = true;
		}
		if (onComplete != null) {
			GameMain.runOnUi(onComplete);
		}
	}
}
