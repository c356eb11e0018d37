/*
 * Presents a RandomAccessFile as an InputStream and a DataInput, so stream readers can consume a
 * file while it keeps seeking. Each call goes straight to the file, whose file pointer is the
 * stream position.
 */
package unnamed;

import java.io.DataInput;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * {@link FilterInputStream} adapter for a {@link RandomAccessFile}.
 * Allows the file-backed data to be consumed via the InputStream/
 * {@link DataInput} API.
 */
public class RandomAccessInputStream extends FilterInputStream implements DataInput {
    private long markPos;
    private RandomAccessFile file;

    public RandomAccessInputStream(RandomAccessFile file) {
        // The wrapped stream stays null because every FilterInputStream read, skip, mark, reset,
        // available and close method is overridden to use the file.
        super(null);
        this.file = file;
    }

   /**
    * Skip {@code count} bytes by seeking forward in the file.
    *
    * @param count number of bytes to skip
    * @return {@code count}
    * @throws IOException if a seek error occurs
    */
    @Override
    public long skip(long count) throws IOException {
        // Seeks relative to the pointer and reports count as skipped: pointer 10 with count 5
        // moves to 15. Count -20 gives seek(-10), which throws IOException.
        long target = this.file.getFilePointer() + count;
        this.file.seek(target);
        return count;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public void mark(int readLimit) {
        // The read limit is not used; the mark keeps the position until the next mark. If the
        // pointer cannot be read, reset goes back to the start of the file.
        try {
            this.markPos = this.file.getFilePointer();
        } catch (IOException e) {
            this.markPos = 0L;
        }

    }

    @Override
    public void reset() throws IOException {
        this.file.seek(this.markPos);
    }

    @Override
    public void close() throws IOException {
        this.file.close();
    }

    @Override
    public int available() throws IOException {
        // Bytes between the pointer and the end, for example length 100 with pointer 40 gives 60.
        long remaining = this.file.length() - this.file.getFilePointer();
        return (int)remaining;
    }

    @Override
    public int read() throws IOException {
        // Returns -1 at end of file, as RandomAccessFile does.
        return this.file.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return this.file.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return this.file.read(buffer, offset, length);
    }

    @Override
    public void readFully(byte[] buffer) throws IOException {
        this.file.readFully(buffer);
    }

    @Override
    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        this.file.readFully(buffer, offset, length);
    }

    @Override
    public int skipBytes(int count) throws IOException {
        // May skip fewer than count bytes when the end of the file is reached first.
        return this.file.skipBytes(count);
    }

    @Override
    public boolean readBoolean() throws IOException {
        return this.file.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        return this.file.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        return this.file.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
        return this.file.readShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        return this.file.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
        return this.file.readChar();
    }

    @Override
    public int readInt() throws IOException {
        return this.file.readInt();
    }

    @Override
    public long readLong() throws IOException {
        return this.file.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        return this.file.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        return this.file.readDouble();
    }

    @Override
    public String readLine() throws IOException {
        // RandomAccessFile reads each byte as one character, with no charset decoding.
        return this.file.readLine();
    }

    @Override
    public final String readUTF() throws IOException {
        // Reads a two-byte length and then that many bytes of modified UTF-8.
        return this.file.readUTF();
    }
}
