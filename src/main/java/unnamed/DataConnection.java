package unnamed;

/**
 * The phone's data connection, which HTTP connections need (HttpConnection.isOnline). Android
 * brings the network up itself, so opening it only lets HTTP connections through.
 */
public class DataConnection {

	public void open() {
		HttpConnection.online = true;
	}
}
