/*
 * Hands fixes from the reader thread to listeners at a fixed pace. offerFix stores a fix only
 * while none is pending. After each interval, the thread passes that fix to the compass,
 * processFix and dispatchFix, then frees the slot. With the receiver's 800 ms, fixes arriving in
 * between are dropped.
 */
package unnamed;

class WatchdogThread extends Thread {

	final GpsReceiverBase receiver;
	private boolean hasPendingFix = false;
	GpsFixInfo pendingFix = null;
	volatile boolean stopRequested = false;
	private int intervalMs;

	public WatchdogThread(GpsReceiverBase receiver, int interval) {
		super();
		this.receiver = receiver;
		this.intervalMs = interval;
	}

	public void offerFix(GpsFixInfo fix) {
		// Only the first fix after a delivery is kept, and later ones are ignored until run clears
		// the flag.
		if (!hasPendingFix) {
			pendingFix = fix;
			hasPendingFix = true;
		}
	}

	/**
	 * The stop flag is checked only after each sleep, so joining can take up to one interval.
	 */
	void shutdown() {
		if (isAlive()) {
			stopRequested = true;
			try {
				join();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void run() {
		while (!stopRequested) {
			try {
				Thread.sleep(intervalMs);
			} catch (Exception e) {
			}
			if (hasPendingFix) {
				try {
					// Only fixes with a position update the compass, while time-only fixes still
					// reach the receiver. Exceptions are swallowed, so the loop keeps running.
					if (pendingFix.hasFix()) {
						CompassHeading.onSensorUpdate(pendingFix);
					}
					receiver.processFix(pendingFix);
					receiver.dispatchFix(pendingFix);
				} catch (Exception e) {
				}

				hasPendingFix = false;
			}
		}
	}
}
