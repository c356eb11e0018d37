package unnamed;

import java.util.TimerTask;

/**
 * Long press on the map screen's info area or fire key: when the press is still held after the
 * wait time, the map follows the own position again. Released presses cancel it first.
 */
class DelayedTaskTimer extends TimerTask {
	private final NavigationLayer2 layer;

	DelayedTaskTimer(NavigationLayer2 layer, int waitTime, int interval, int sampleOffset) {
		this.layer = layer;
		layer.timer.schedule(this, waitTime + sampleOffset, interval);
	}

	@Override
	public void run() {
		cancel();
		layer.timerTask = null;
		layer.setScreenActive(true);
		layer.requestRepaint();
	}
}
