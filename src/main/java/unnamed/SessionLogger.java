package unnamed;

/**
 * Told by an FTP session what it does; the server uses it to close its own log file before that
 * file is sent.
 */
public interface SessionLogger {

	void log(String s);
}
