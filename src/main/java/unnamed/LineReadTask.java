/*
 * Reads lines from the end of a file into a caller-supplied Vector. process skips to offset bytes
 * before the end, drops the partial line found there, and keeps at most the newest maxLines lines.
 */
package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

final class LineReadTask extends FileTask {
	final long offset;

	final Vector lines;

	final int maxLines;

	LineReadTask(String name, long offset, Vector lines, int maxlines) {
		super(name);
		this.offset = offset;
		this.lines = lines;
		this.maxLines = maxlines;
	}

	protected void process(InputStream istream, OutputStream xout, Object param) {
		try {
			LineReader reader = null;
			long skip = 0L;
			long len = getLength();
			if (this.offset < 0L) {
				skip = 0L;
			} else {
				// A 10,000-byte file with offset 3000 skips 7000 bytes. An offset beyond the
				// length, or a length of 0 from a resource or pack read, makes skip negative and
				// starts reading at the top.
				skip = len - this.offset;
			}
			if (skip > 0L) {
				istream.skip(skip);
			}
			reader = new LineReader(new InputStreamReader(istream));
			if (skip > 0L) {
				// drop the partial line at the skip position
				reader.readLine();
			}
			String line = null;
			while ((line = reader.readLine()) != null) {
				lines.addElement(line);
			}
			reader.close();

			// A maxLines of 0 or less keeps every line; otherwise the oldest lines are removed
			// from the front.
			if (maxLines > 0) {
				int remove = lines.size() - maxLines;
				if (remove > 0) {
					for (int x = 0; x < remove; x++) {
						lines.removeElementAt(0);
					}
				}
			}
		} catch (Throwable error) {
			throw sneakyThrow(error);
		}
	}

	// Lets checked exceptions pass through methods that do not declare them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
