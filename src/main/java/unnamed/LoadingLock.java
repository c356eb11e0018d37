/*
 * Ownership flag guarded by the object's monitor. tryAcquire takes the lock only if it is free.
 * acquire waits up to about four seconds (40 waits of 100 ms), then takes the lock anyway and logs
 * an error; it does nothing if the caller already holds the lock. release frees the lock only for
 * its current owner and wakes one waiter.
 */
package unnamed;

public final class LoadingLock {

	public Object owner;

	public LoadingLock() {
		this.owner = null;
	}

	public boolean tryAcquire(Object holder) {
		synchronized (this) {
			if (this.owner == null) {
				this.owner = holder;
				return true;
			}
		}
		return false;
	}

	public void acquire(Object holder) {
		synchronized (this) {
			int counter;
			if (this.owner != holder) {
				counter = 40;
				while (true) {
					if (this.owner == null)
						break;
					if (counter-- <= 0)
						break;
					try {
						wait(100L);
					} catch (InterruptedException ignored) {
					}

				}
				if (counter <= 0) {
					Logger.logErrorMessage("LoadingLock sync. Error!");
				}
				this.owner = holder;
			}
		}
	}

	public void release(Object holder) {
		synchronized (this) {
			if (this.owner == holder) {
				this.owner = null;
				notify();
			}
		}
	}
}
