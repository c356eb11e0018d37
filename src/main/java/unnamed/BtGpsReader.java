/*
 * Reads GPS data over a Bluetooth serial connection opened by URL through ConnectionFactory. open
 * is reached from the URL constructor and from write. It stores the URL, opens the connection and
 * its input stream, and closes the connection again if the stream fails; each failure is logged
 * and rethrown. release closes the input, the output and the connection, each in its own guarded
 * step, clears all three, and then calls AppState.initialize.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * GpsReader from bluetooth device
 */
public class BtGpsReader implements GpsReader {

	// Bluetooth SPP Streams
	InputStream input = null;
	OutputStream output = null;
	
	String url;
	
	Callbacks connection;

	/**
	 * Constructor
	 */
	public BtGpsReader() {

	}

	/**
	 * Constructor
	 * @param url
	 */
	public BtGpsReader(String url) throws IOException {
		open(url);
	}

	/**
	 * Open connection to GPS device
	 * @param url
	 * @throws IOException
	 */
	private void open(String url) throws IOException {
		this.url = url;

		// The connection is reset first, so the cleanup below can only close a connection opened
		// by this call.
		connection = null;

		try {
			connection = (Callbacks) ConnectionFactory.openConnection(this.url);
		} catch (Exception ex) {
			Logger.logErrorWithTrace("BtGpsReader- open failed! Url:\""
					+ this.url + "\"", ex);
			throw ex;
		}
		try {
			input = connection.openInputStream();
		} catch (Exception ex) {
			Logger.logErrorWithTrace(
					"BtGpsReader- openInputStream() failed! (" + this.url + ")",
					ex);
			if (connection != null) {
				connection.close();
			}
			throw ex;
		}
	}

	@Override
	public void release() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (Exception e) {
		}
		try {
			if (output != null) {
				output.close();
			}
		} catch (Exception e) {

		}
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {

		}
		input = null;
		output = null;
		connection = null;

		AppState.initialize();
	}

	@Override
	public String readSentence() {
		return null;
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public InputStream getInputStream() {
		return input;
	}

	@Override
	public String toString() {
		// Holds null for a reader built with the no-argument constructor until open has run.
		return url;
	}

	@Override
	public void write(String url) throws IOException {
		open(url);
	}


}
