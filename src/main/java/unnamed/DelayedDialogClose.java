/*
 * Background thread that waits the given milliseconds, then removes dialog 0; any exception is
 * silently ignored.
 */
package unnamed;

class DelayedDialogClose extends Thread {
		final AlertDialogForm manager;
		final int delayMs;
		
		DelayedDialogClose(AlertDialogForm manager, int ms) {
			this.manager = manager;
			this.delayMs = ms;
		}

		public void run() {
			try {
				sleep(delayMs);
				ScreenManager.instance.activity.removeDialog(0);
			} catch(Exception e) {
				// ignore
			}
		}	
	}
