package unnamed;

/**
 * Settings of the FTP server: port, root folder (a file URL) and the address it is reached at,
 * whether anonymous login and writing are allowed, and the log the server classes write to.
 */
public class FtpConfig {

	public boolean anonymousAllowed;
	public boolean writeAllowed;

	private final int port;
	final String root;
	private String address;
	private final ServerLog logger = new ServerLog();

	public FtpConfig(int port, String root, String address) {
		this.port = port;
		this.root = root;
		this.address = address;
	}

	public int getPort() {
		return port;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public ServerLog getLogger() {
		return logger;
	}

	/**
	 * Writes the server's messages to the app's log.
	 */
	public static class ServerLog {

		public void info(String message) {
			Logger.logInfo("FTP " + message, 10);
		}

		public void debug(String message) {
			Logger.logInfo("FTP " + message, 30);
		}

		public void error(String message) {
			Logger.logErrorMessage("FTP " + message);
		}

		public void logException(Exception e) {
			Logger.logErrorWithTrace("FTP", e);
		}
	}
}
