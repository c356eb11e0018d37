package unnamed;

/**
 * Two-phase background task: onStart() when it is handed to a TaskExecutor, perform() on the
 * worker thread, then finish() on the UI thread, where failure holds what perform() threw. A
 * task made with dispatchManually continues to finish() only when it calls dispatchNext().
 */
public abstract class StepTask implements Runnable {

	/** What perform() threw, null when it succeeded. */
	public Throwable failure;

	private final boolean dispatchManually;
	private boolean busy;

	public StepTask() {
		this(false);
	}

	public StepTask(boolean dispatchManually) {
		this.dispatchManually = dispatchManually;
	}

	/**
	 * Called by the TaskExecutor before the task is queued on the executor with this key; false,
	 * while the task is still queued or running, rejects the new request.
	 */
	public synchronized boolean runWithArgument(int key) {
		if (busy) {
			return false;
		}
		busy = true;
		failure = null;
		onStart();
		return true;
	}

	/**
	 * Clears the state of the last run, so the task can be executed again.
	 */
	public synchronized void reset() {
		busy = false;
		failure = null;
	}

	public void onStart() {
	}

	public void perform() throws Exception {
	}

	public void finish() {
	}

	public void run() {
		try {
			perform();
		} catch (Throwable e) {
			failure = e;
		}
		if (!dispatchManually || failure != null) {
			dispatchNext();
		}
	}

	/**
	 * Runs finish() on the UI thread.
	 */
	public void dispatchNext() {
		GameMain.runOnUi(new Runnable() {
			public void run() {
				synchronized (StepTask.this) {
					busy = false;
				}
				finish();
			}
		});
	}
}
