package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Replays a track file as input stream; starts over at the end unless the
 * name ends in "trk".
 */
class TrackInputStream extends DelegatingInputStream {

	String currentUrl;
	TrackSource currentSource = null;
	InputStream currentStream = null;
	boolean loop = true;

	TrackInputStream(String url) throws IOException {
		// Names ending in "trk" are played once. All other files loop forever.
		this.loop = !url.endsWith("trk");
		setDelegate(openStream(url));
	}

	/**
	 * open the corresponding file and returns its input stream
	 * 
	 * @param url
	 *            location of the file that has to be read
	 * @return the new input stream
	 */
	private InputStream openStream(String url) throws IOException {
		// Any previous stream and connection are closed before the next one is opened, so a loop
		// restart does not leak handles.
		if (currentStream != null) {
			currentStream.close();
		}
		if (currentSource != null) {
			currentSource.close();
		}
		currentSource = (TrackSource) ConnectionFactory.openConnection(
				url, 1);
		if (!currentSource.exists()) {
			throw new IOException(StringUtils.interpolate(
							GermanUiStrings.FileOpenError,
							new String[] { url}));
		}
		currentStream = currentSource.openInputStream();
		this.currentUrl = url;
		return currentStream;
	}

	@Override
	public int read() throws IOException {
		int ret = super.read();
		if (ret < 0 && loop) {
			setDelegate(openStream(currentUrl));
			ret = super.read();
		}
		return ret;
	}

	@Override
	public int read(byte[] b) throws IOException {
		int ret = super.read(b);
		if (ret < 0 && loop) {
			setDelegate(openStream(currentUrl));
			ret = super.read(b);
		}
		return ret;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		// Reads are capped at 160 bytes and slowed by a 300 ms sleep, so a file replays at about
		// device speed instead of all at once.
		byte[] btmp = new byte[160];
		if (len > 160) {
			len = 160;
		}
		int ret = super.read(btmp, 0, len);
		if (ret > 0) {
			System.arraycopy(btmp, 0, b, off, ret);
		}
		try {
			Thread.sleep(300);
		} catch (Exception ecx) {

		}
		// At end of file a looping stream reopens the file and reads once more. A non-looping
		// stream returns -1.
		if (ret < 0 && loop) {
			setDelegate(openStream(currentUrl));
			ret = super.read(btmp, 0, len);
			if (ret > 0) {
				System.arraycopy(btmp, 0, b, off, ret);
			}
		}
		return ret;
	}

	@Override
	public void close() {
		try {
			delegate.close();
			currentSource.close();
		} catch (Exception e) {
			Logger.logErrorMessage("close failed!"
					+ "\nError: " + e);
		}
	}
}
