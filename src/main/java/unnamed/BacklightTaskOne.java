/*
 * Timer task that resends the owning Backlight's current level to its target, logging any failure
 * instead of letting it escape and end the Timer.
 */
package unnamed;

import java.util.TimerTask;

class BacklightTaskOne extends TimerTask {
	final Backlight o;
	
	BacklightTaskOne(Backlight o) {
		this.o = o;
	}
	
	public void run() {
		try {
			synchronized (o.target) {
				o.target.setWakeState(o.level);
			}
		}
		catch (Throwable e) {
			Logger.logErrorMessage("Backlight1 " + e.toString());
		}
	}
}
