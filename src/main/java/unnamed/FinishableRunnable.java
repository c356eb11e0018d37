/*
 * Runnable whose afterRun TaskExecutor calls right after run, on the same worker thread.
 */
package unnamed;

public interface FinishableRunnable extends Runnable {
	public void afterRun();
}
