package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to another up to its end; a read or write error stops the copy and is
 * reported by failed().
 */
public class StreamCopier {

	private final InputStream in;
	private final OutputStream out;
	private boolean failed;

	public StreamCopier(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	public void copy() {
		byte[] buffer = new byte[4096];
		try {
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
		} catch (IOException e) {
			failed = true;
		}
	}

	public boolean failed() {
		return failed;
	}
}
