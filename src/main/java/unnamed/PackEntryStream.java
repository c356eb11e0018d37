/*
 * Presents one entry as a length-limited InputStream over one of three sources: the database's
 * shared sequential input, an entry-owned file source, or an in-memory byte array. Every read path
 * adds to consumed and stops at limit, so callers see only the entry's bytes even when the
 * underlying stream runs on. In shared mode, acquire must come before the database installs the
 * input with setStream. Close then returns the read count to the database and clears its in-use
 * flag, so one waiting thread can proceed.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

public class PackEntryStream extends InputStream {
	/**
	 * Owner whose monitor, in-use flag and position are used in shared mode; acquire and close
	 * synchronize on it.
	 */
	public PackFileDatabase database;
	/**
	 * Bytes handed out since the stream was attached or reset; in shared mode close adds this
	 * count to the database position.
	 */
	protected int consumed;
	protected boolean open;
	protected TrackSource source;
	/**
	 * In shared mode, whether close also closes the database's source; acquire sets it from the
	 * local-only flag.
	 */
	protected boolean ownsSource;
	protected InputStream input;
	protected DataInput dataInput;
	/**
	 * Entry size in bytes; it stays at Integer.MAX_VALUE, leaving reads unbounded, until setStream
	 * sets it.
	 */
	public int limit = Integer.MAX_VALUE;
	
	protected byte[] bytes;
	/**
	 * Set by the resource opener: true when the bytes came from the tile loader, false for a local
	 * file.
	 */
	public boolean cached;
	
	OutputStream outputStream = null;
	
	/**
	 * Takes exclusive use of the database. It waits up to four times 4000 ms (about 16 seconds)
	 * for the current holder's close to notify, then throws if the flag is still set. It does
	 * nothing when already open, so a second call never blocks.
	 */
	public final void acquire(boolean localOnly) throws IOException, InterruptedException {
		if (!open) {
			synchronized (database) {
				// wait for other threads to release the database
				int spin = 4;
				while (database.inUse && spin > 0) {
					database.wait(4000);
					spin--;
				}
				if (database.inUse) throw new IOException("Stream timeout!");
				database.inUse = true;
			}
			open = true;
			bytes = null;
			this.ownsSource = localOnly;
		}
	}
	
	/**
	 * Gives the entry its own file stream, limited to the file length. When the source does not
	 * exist nothing changes, so the entry stays without input and isClosed reports true.
	 */
	public final void attachSource(TrackSource source) {
		if (source.exists()) {
			open = true;
			ownsSource = true;
			this.source = source;
			bytes = null;
			setStream(source.openDataInputStream(), (int)source.getLength());
		}
	}
	
	/**
	 * Keeps the array so readAll can return it directly; the limit is the array length.
	 */
	public final void attachBytes(byte[] bytes) {
		open = true;
		ownsSource = true;
		this.source = null;
		this.bytes = bytes;
		setStream(new DataInputStream(new ByteArrayInputStream(bytes)), bytes.length);
	}
	
	/**
	 * The stream must also implement DataInput, because readInt and readUTF go through the cast
	 * view; the cast fails otherwise.
	 */
	void setStream(InputStream input, int size) {
		this.input = input;
		dataInput = (DataInput)input;
		this.limit = size;
	}
	
	/**
	 * True while no input has been installed, which is how the database recognizes an entry it
	 * opened but could not locate.
	 */
	public boolean isClosed() {
		return input == null;
	}
	
	public boolean hasBytes() {
		return bytes != null;
	}
	
	@Override
	public int read() throws IOException {
		int r = -1;
		// Past the limit, -1 is returned without touching the underlying stream; only bytes
		// actually returned are counted.
		if (consumed < limit) {
            r = input.read();
            if (r != -1) consumed++;
        }
		return r;
	}

	@Override
	public int read(byte buffer[], int offset, int len) { // need to limit intentionally
		try {
			int r;
			if (consumed >= limit) r = -1; else {
				int step = (limit - consumed);
		        // Clamps the request to what remains: with limit 100, consumed 90 and len 64, at
		        // most 10 bytes are read.
		        if (len > step) len = step;
		        r = input.read(buffer, offset, len);
		        if (r > 0) consumed += r;
			}
	        return r;
		} catch (Throwable t) {
			// The signature declares no IOException, so checked errors escape unchanged through
			// sneakyThrow.
			throw sneakyThrow(t);
		}
	}
	
	@Override
	public int read(byte buffer[]) { // need to limit intentionally
		return read(buffer, 0, buffer.length);
    }
	
	public byte[] readAll() {
		if (bytes == null) {
			// Reads until an array of the remaining size is full. If the stream ends early, the
			// array is still returned at full size with its tail left zero.
			byte[] fileData = new byte[available()];
			int i = 0;
			int len = fileData.length;
			while (i < len) {
				int read = read(fileData, i, len - i);
				if (read < 0) return fileData;
				i += read;
			}
			return fileData;
		} else {
			// The attached array itself is returned, and the consumed count is not advanced.
			return bytes;
		}
	}
	
	@Override
	public final void close() {
		if (open) {
			open = false;
			// Entry-owned streams are closed here; an exception from either close is ignored so
			// the other still runs.
			if (bytes != null || source != null) {
				try {
					if (input != null) input.close();
				} catch (Exception e) {}
				try {
					if (source != null) source.close();
				} catch (Exception e) {}
			} else {
				synchronized (database) {
					// Shared mode: the database's input now sits consumed bytes further on, so its
					// position must follow for the next seek to compute the right skip.
					database.position += consumed;
					if (ownsSource) database.closeSource();
					database.inUse = false;
					// Wakes one thread waiting in acquire.
					database.notify();
				}
			}
		}
	}

	@Override
	public final void mark(int len) {
		input.mark(len);
	}

	@Override
	public final void reset() throws IOException {
		// Restarts the count so the limit applies again from the marked point.
		consumed = 0;
		input.reset();
	}

	@Override
	public final int available() {
		return limit - consumed;
	}

	@Override
	public final long skip(long n) throws IOException {
		long rc = input.skip(n);
		// Counts only what the underlying skip reports.
		consumed += (int)rc;
		return rc;
	}

	@Override
	public final boolean markSupported() {
		return false;
	}

	public final int readInt() throws IOException {
		// Counts the four bytes before reading them.
		consumed += 4;
		return dataInput.readInt();
	}

	public final String readUTF() throws IOException {
		// Decodes modified UTF-8 as DataInputStream.readUTF does: a two-byte unsigned length, then
		// that many bytes. The count covers both.
		int utflen = dataInput.readUnsignedShort();
		consumed += 2 + utflen;
        byte[] bytearr = new byte[utflen];
        char[] chararr = new char[utflen];

        int c, char2, char3;
        int count = 0;
        int chararr_count = 0;

        dataInput.readFully(bytearr, 0, utflen);

        // Fast path for leading ASCII bytes; the first byte above 127 hands over to the general
        // loop.
        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            if (c > 127) break;
            count++;
            chararr[chararr_count++] = (char) c;
        }

        while (count < utflen) {
            c = (int) bytearr[count] & 0xff;
            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    count++;
                    chararr[chararr_count++] = (char) c;
                    break;
                // Two-byte form: for bytes C3 A9 the result is (0x03 << 6) | 0x29 = 0xE9.
                case 12:
                case 13:
                    count += 2;
                    if (count > utflen) 
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    char2 = (int) bytearr[count - 1];
                    if ((char2 & 0xC0) != 0x80)
                        throw new UTFDataFormatException("malformed input around byte " + count);
                    chararr[chararr_count++] = (char) (((c & 0x1F) << 6) |
                            (char2 & 0x3F));
                    break;
                // Three-byte form: four bits come from the lead byte and six from each
                // continuation byte.
                case 14:
                    count += 3;
                    if (count > utflen) 
                        throw new UTFDataFormatException("malformed input: partial character at end");
                    char2 = (int) bytearr[count - 2];
                    char3 = (int) bytearr[count - 1];
                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) 
                        throw new UTFDataFormatException("malformed input around byte " + (count-1));
                    chararr[chararr_count++] = (char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0));
                    break;
                // Lead bytes of the form 10xxxxxx or 1111xxxx start no character in this encoding.
                default:
                    throw new UTFDataFormatException("malformed input around byte " + count);
            }
        }
        return new String(chararr, 0, chararr_count);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
