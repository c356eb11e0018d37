/*
 * Periodic timer that is polled rather than scheduled. checkExpired fires onExpired once the
 * interval has passed since start, restarting the interval first. LocationProvider polls its
 * registered timers on every notification.
 */
package unnamed;

public abstract class IntervalTimer {

	private long startTime;
	private int intervalMillis;

	public static int unitDivisor = 1;


	public IntervalTimer(int interval) {
		setInterval(interval);
	}


	/**
	 * The interval is in seconds, scaled down by unitDivisor; for example 5 with divisor 2 gives
	 * 2500 ms.
	 */
	public void setInterval(int interval) {
		if (unitDivisor == 1) {
			intervalMillis = interval * 1000;
		} else {
			intervalMillis = (interval * 1000) / unitDivisor;
		}
	}


	public boolean isRunning() {

		return startTime != 0;
	}


	public void stop() {

		startTime = 0;
	}


	public void start() {

		startTime = System.currentTimeMillis();
	}




	public boolean checkExpired() {
		boolean expired = false;
		if (startTime != 0) {
			long current = System.currentTimeMillis();

			if ((current - startTime) >= intervalMillis) {

				start();
				onExpired();
				expired = true;
			}
		}
		return expired;
	}


	protected abstract void onExpired();


}
