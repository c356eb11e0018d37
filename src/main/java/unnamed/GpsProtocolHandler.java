package unnamed;

import java.io.IOException;

/**
 * This class represents a GPS protocol handler which splits a data stream into
 * messages.
 */
public interface GpsProtocolHandler {

	/**
	 * Reads incoming data stream and returns a GPS fix object for the next
	 * received position or time fix.
	 * 
	 * @return GPS information
	 */
	public abstract GpsFixInfo nextFix() throws IOException, InterruptedException,
			FormattedException;

	/**
	 * Attaches this handler to an open reader that it uses to read and parse
	 * GPS sentences.
	 */
	public abstract void setReader(GpsReader reader);

}
