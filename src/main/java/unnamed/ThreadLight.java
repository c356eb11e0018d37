package unnamed;

/**
 * Thread running execute(); an exception from it is logged and shown with the thread's name as
 * the error text.
 */
public abstract class ThreadLight extends Thread {

	public ThreadLight() {
		super();
	}

	public ThreadLight(String name) {
		super(name);
	}

	public ThreadLight(String name, boolean daemon) {
		super(name);
		setDaemon(daemon);
	}

	public abstract void execute() throws Exception;

	public void run() {
		try {
			execute();
		} catch (Throwable e) {
			Logger.showError(getName(), e);
		}
	}
}
