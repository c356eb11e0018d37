/*
 * Second resend task, identical to task one apart from its log prefix; it catches failures so the
 * Timer keeps running.
 */
package unnamed;

import java.util.TimerTask;

class BacklightTaskTwo extends TimerTask {
	final Backlight o;
	BacklightTaskTwo(Backlight o) {
		this.o = o;
	}

	public void run() {
		try {
			synchronized (o.target) {
				o.target.setWakeState(o.level);
			}
		}
		catch (Throwable e) {
			Logger.logErrorMessage("Backlight2 " + e.toString());
		}
	}
}
