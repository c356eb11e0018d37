package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream and file helpers of the FTP server.
 */
public class IoUtils {

	/**
	 * Closes the stream, if any, and ignores a failure.
	 */
	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The file itself when it does not exist yet, else a new one beside it whose name has the
	 * current time appended.
	 */
	public static TrackSource createUnique(TrackSource file) throws IOException {
		TrackSource unique = file;
		while (unique.exists()) {
			unique = (TrackSource) ConnectionFactory.openConnection(file.toUrl() + "." + System.currentTimeMillis());
		}
		return unique;
	}
}
