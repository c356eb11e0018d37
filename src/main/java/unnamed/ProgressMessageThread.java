/*
 * Clears the map-loading banner after progress reports stop: each round sleeps 1.5 s while
 * onProgress keeps re-setting progressRunning, unless a percentage arrived.
 */
package unnamed;

class ProgressMessageThread extends Thread {
	final NavigationLayer2 owner;

	ProgressMessageThread(NavigationLayer2 navigationLayer) {
		owner = navigationLayer;
	}

	@Override
	public void run() {
		for (;owner.progressRunning;) {
			owner.progressRunning = false;
			try {
				sleep(1500);
			} catch (Exception _ex) {
			}
		}

		if (!owner.progressDone) {
			owner.infoBar.showBanner((String) null, 1);
		}
		owner.progressThread = null;
	}
}
