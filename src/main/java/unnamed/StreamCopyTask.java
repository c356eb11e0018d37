package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class StreamCopyTask extends FileTask {
	final TextSaveTask owner;

	final InputStream input;

	/**
	 * Writes the owner's input stream into the file named here.
	 */
	StreamCopyTask(TextSaveTask owner, String name, int mode,
			InputStream input) {
		super(name, mode);
		this.owner = owner;
		this.input = input;
	}

	/**
	 * The out stream is the file opened by this task; in is not used.
	 */
	protected void process(InputStream in, OutputStream out, Object param) {
		try {
			int read = 0;
			byte[] buf = new byte[2048];
			// empty reads are retried; only end of stream stops the copy
			while ((read = input.read(buf)) != -1) {
				if (read > 0) {
					out.write(buf, 0, read);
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
