package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads text lines ending in "\n", "\r\n" or "\r" from a Reader, in chunks of the buffer size.
 * Given the raw stream as well, the reader does not block: readLine then returns null while no
 * complete line is available and keeps the partial line for the next call.
 */
public class LineReader {

	private final Reader reader;
	private final InputStream stream;
	private final char[] buffer;
	private int pos;
	private int limit;
	private boolean eof;
	private boolean skipLf;
	private final StringBuffer line = new StringBuffer();

	public LineReader(InputStream in) {
		this(new InputStreamReader(in), null, 512);
	}

	public LineReader(Reader in) {
		this(in, null, 512);
	}

	public LineReader(Reader in, int size) {
		this(in, null, size);
	}

	public LineReader(Reader in, InputStream stream, int size) {
		this.reader = in;
		this.stream = stream;
		this.buffer = new char[size > 0 ? size : 512];
	}

	/**
	 * Fills the buffer; false at the end of the input or, when not blocking, when nothing is
	 * ready.
	 */
	private boolean fill() throws IOException {
		if (eof) {
			return false;
		}
		if (stream != null && !reader.ready() && stream.available() <= 0) {
			return false;
		}
		int n = reader.read(buffer, 0, buffer.length);
		if (n < 0) {
			eof = true;
			return false;
		}
		pos = 0;
		limit = n;
		return true;
	}

	/**
	 * The next line without its line end, or null at the end of the input (or, when not
	 * blocking, while no complete line is available).
	 */
	public String readLine() throws IOException {
		while (true) {
			if (pos >= limit && !fill()) {
				if (eof && line.length() > 0) {
					String rest = line.toString();
					line.setLength(0);
					return rest;
				}
				return null;
			}
			char c = buffer[pos++];
			if (skipLf) {
				skipLf = false;
				if (c == '\n') {
					continue;
				}
			}
			if (c == '\n' || c == '\r') {
				skipLf = c == '\r';
				String result = line.toString();
				line.setLength(0);
				return result;
			}
			line.append(c);
		}
	}

	/**
	 * The next "key=value" line split at the first '=' with the key trimmed; lines without '='
	 * are skipped. Null at the end of the input.
	 */
	public String[] readPair() throws IOException {
		String text;
		while ((text = readLine()) != null) {
			int idx = text.indexOf('=');
			if (idx > 0) {
				return new String[] { text.substring(0, idx).trim(), text.substring(idx + 1) };
			}
		}
		return null;
	}

	/**
	 * The rest of the input as one text, lines joined with "\n".
	 */
	public String readText() throws IOException {
		StringBuffer text = new StringBuffer();
		String next;
		boolean first = true;
		while ((next = readLine()) != null) {
			if (!first) {
				text.append('\n');
			}
			text.append(next);
			first = false;
		}
		return text.toString();
	}

	public void close() throws IOException {
		reader.close();
	}
}
