package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Task to reset nav object after track open
 */
class ResetNavTask extends ThreadLight {

	/**
	 * Reference to owner
	 */
	final NavBrowserHandler owner;

	/**
	 * Constructor
	 * @param owner
	 * @param taskName
	 */
	ResetNavTask(NavBrowserHandler owner, String taskName) {
		super(taskName);
		this.owner = owner;
	}

	@Override
	public void execute() {
		// Needs a current map with a position; the start point comes from it and the track is
		// attached afterwards.
		NavBrowser.getActiveTrack(owner.browser).addPoint(NavBrowser.getCurrentMap(owner.browser).getPosition(), null);
		NavBrowser.getCurrentMap(owner.browser).setTrack(NavBrowser.getActiveTrack(owner.browser));
	}
}
