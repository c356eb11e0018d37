package unnamed;

/**
 * Receives progress and state of loading work; a listener implements the calls it cares for.
 */
public interface ProgressListener {

	/** Progress in percent, 0 to 100. */
	default void onProgress(int percent) {
	}

	/** Stops (true) or resumes (false) progress reports to this listener. */
	default void suspendProgress(boolean suspend) {
	}

	/** The work finished. */
	default void onDone() {
	}

	/** A status text, null to clear it. */
	default void onMessage(String message) {
	}
}
