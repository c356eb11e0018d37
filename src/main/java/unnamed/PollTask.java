package unnamed;

import java.util.TimerTask;

/**
 * The timer thread first moves onto the UI thread; the second run reports status 2 there.
 */
class PollTask extends TimerTask {
	final WaitLicenseDialog owner;
	int runs;

	PollTask(WaitLicenseDialog outer) {
		super();
		runs = 0;
		owner = outer;
	}

	// The first run moves onto the UI thread, the next one asks for a new license step.
	public void run() {
		if (runs == 0) {
			GameMain.runOnUi(this);
		} else {
			owner.notifyCallback(2, owner.params);
		}
		runs++;
	}
}
