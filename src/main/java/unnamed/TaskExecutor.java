/*
 * Runs Runnables on background threads grouped by integer key. Key 0 uses slot 0, and other keys
 * claim one of slots 1 to 9 on first use; once those are taken, a new key raises RuntimeException.
 * Each executor queues tasks and starts a worker thread that runs them in order after the latest
 * requested delay, then lingers up to 4 seconds when idle before exiting. TimerTasks go to a
 * per-executor Timer instead. shutdownAll cancels the timers and replaces both slot tables.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class TaskExecutor implements Runnable {
	/**
	 * Parallel to threadKeys: slot i serves key threadKeys[i], and 0 in threadKeys marks a free
	 * slot, which is why key 0 is handled separately.
	 */
	private static TaskExecutor[] instances = new TaskExecutor[10];
	private static int[] threadKeys = new int[10];
	
	/**
	 * Stops every executor and starts over with empty slots.
	 */
	public static void shutdownAll() {
		if (instances != null) {
			for (int i = 0; i < instances.length; i++) {
				try {
					if (instances[i] != null) {
						if (instances[i].worker != null) {
							instances[i].worker = null;
						}
						if (instances[i].timer != null) {
							instances[i].timer.cancel();
							instances[i].timer = null;
						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		threadKeys = new int[10];
		instances = new TaskExecutor[10];
	}
	
	
	public static boolean execute(Runnable task) {
		return executeOnKeyLimited(task, 0, 0, true, 100);
	}
	
	public static boolean executeOnKey(Runnable task, int key) {
		return executeOnKeyLimited(task, key, 0, true, 100);
	}

	public static boolean executeOnKeyDelayed(Runnable task, int key, int millis) {
		return executeOnKeyLimited(task, key, millis, true, 100);
	}
 	
	public static boolean executeOnKeyDelayedUnique(Runnable task, int key, int millis, boolean unique) {
		return executeOnKeyLimited(task, key, millis, unique, 100);
	}
	
	public static boolean executeOnKeyLimited(Runnable task, int key, int millis, boolean unique, int max) {
		return getExecutor(key, max).schedule(task, millis, unique);
	}
	
	
	public static TaskExecutor getExecutor(int key, int max) {
		// The first lookup takes no lock. Only when it finds nothing is the table locked and
		// searched again with creation allowed.
		TaskExecutor result = findExecutor(key, false, max);
		if (result == null) {
			synchronized (instances) {
				result = findExecutor(key, true, max);
			}
		}
		return result;
	}
	
	private static TaskExecutor findExecutor(int key, boolean create, int max) {
		if (key == 0) {
			if (instances[0] == null && create)
				instances[0] = new TaskExecutor(max, 0);
			return instances[0]; 
		}
		for (int i = 1; i < threadKeys.length; i++) {
			if (threadKeys[i] == 0) {
				if (!create)
					return null;
				threadKeys[i] = key;
				instances[i] = new TaskExecutor(max, key);
				instances[i].key = key;
			}
			if (threadKeys[i] == key)
				return instances[i];
		}
		// Reached only when slots 1 to 9 all belong to other keys.
		if (create)
			throw new RuntimeException("Max Executors reached!");
		return null;
	}
	
	private Vector queue = new Vector();
	private boolean stopping = false;
	/**
	 * Cap on tasks queued or running at once in this executor; schedule rejects a task once
	 * activeCount reaches it.
	 */
	private int maxThreads;
	private int activeCount;
	private Thread worker;
	private Timer timer;
	private int key;
	/**
	 * Milliseconds requested by the latest accepted task, waited out by the worker before it runs
	 * the next task.
	 */
	private int delay;

	private TaskExecutor(int max, int key) {
		this.maxThreads = max;
		this.key = key;
	}
	
	public void run() {
		// A running task stays in the queue until it finishes, so schedule's uniqueness check also
		// treats it as already queued.
		while (!queue.isEmpty()) {
			Runnable task;
			synchronized (this) {
				task = (Runnable)queue.firstElement();
			}
			try {
				if (delay > 0) {
					synchronized (this) {
						// Loops because a schedule during the wait can set a new delay. notifyAll
						// wakes the wait early, and the new delay is then waited in full: a wait
						// of 1000 interrupted at 300 ms by a 500 ms request waits 500 ms more.
						while (delay != 0) {
							try {
								long wait = delay;
								delay = 0;
								this.wait(wait);
							} catch (InterruptedException e) {
							}
						}
					}
				}

				if (task != null) {
					if (task instanceof FinishableRunnable) {
						FinishableRunnable finishable = (FinishableRunnable)task;
						finishable.run();
						finishable.afterRun();
					}
					else
						task.run();
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
				Logger.logErrorWithTrace("EXEC1: ", e);
			}
			synchronized (this) {
				// removeElement drops only the first equal entry, so a task queued twice with
				// unique false is removed once per run.
				queue.removeElement(task);
				activeCount--;
				if (queue.isEmpty())
					try { this.wait(4 * 1000); } catch (InterruptedException ee) {}
				if (queue.isEmpty()) {
					activeCount = 0;
					worker = null;
					return;
				}
			}
		}
		activeCount = 0;
	}
	
	private boolean schedule(Runnable task, int millis, boolean unique) {
		boolean success = false;
		// TimerTasks skip the queue, the count and the uniqueness check, and are always accepted.
		if (task instanceof TimerTask) {
			if (timer == null)
				timer = new Timer();
			timer.schedule((TimerTask)task, millis);
			success = true;
		}
		else 
		if (task instanceof StepTask && !((StepTask)task).runWithArgument(this.key))
			success = false;
		else {
			// A StepTask whose runWithArgument(key) returns false is rejected before this point.
			// Other tasks are queued only while activeCount is below maxThreads and, when unique
			// is set, not already queued.
			synchronized (this) {
				success = activeCount < maxThreads && (!unique || !queue.contains(task));
				if (success) {
					queue.addElement(task);
					activeCount++;
					// delay is shared, so the latest millis replaces any delay still pending.
					delay = millis;
				}
				this.notifyAll();
				// A new thread starts only when work is pending and no worker is alive; otherwise
				// the notifyAll above wakes the existing one.
				if (activeCount != 0 && (worker == null || !worker.isAlive())) {
					worker = new Thread(this, "Executor:" + key);
					worker.start();
				}
			}
		}
		return success;
	}
}
