/*
 * Reads a file fully into the given ByteArrayOutputStream. FileTask's execute opens the input and
 * calls process, which copies 2048-byte chunks until read returns 0 or -1. Checked exceptions are
 * rethrown unchanged.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

final class ByteReadTask extends FileTask {
	final ByteArrayOutputStream output;

	ByteReadTask(String name, ByteArrayOutputStream output) {
		super(name);
		this.output = output;
	}

	protected void process(InputStream in, OutputStream xout, Object param) {
		try {
			int amount = 0;
			byte[] buf = new byte[2048];
			while ((amount = in.read(buf)) > 0) {
				output.write(buf, 0, amount);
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
