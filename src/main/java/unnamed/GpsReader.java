package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Encapsulates reading GPS information from a stream.
 */
public interface GpsReader extends TextWriter {

	/**
	 * Called when we are done with the GPS reader. Here, you should take care
	 * that all resources obtained by the GPS reader are freed.
	 */
	public abstract void release();

	/**
	 * Reads GPS data.
	 * <p>
	 * 
	 * @return string containing the received data
	 * @exception java.io.IOException
	 */
	public abstract String readSentence() throws IOException;

	/**
	 * Tells whether the reader can be used to read data.
	 */
	public abstract boolean isReady();

	/**
	 * Gives the raw stream underneath the sentence reader.
	 */
	public InputStream getInputStream();
}
