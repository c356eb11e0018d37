/*
 * Adapts a byte InputStream to Reader by widening each byte to one char, with no charset decoding;
 * every other call passes straight to the stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

class ByteStreamReader extends Reader
{
  private byte[] buffer = new byte[2048];
  private InputStream input;

  public ByteStreamReader(InputStream inputstream)
  {
    input = inputstream;
  }

  public int read() throws IOException {
    return input.read();
  }

  public int read(char[] c) throws IOException {
    return read(c, 0, c.length);
  }

  /**
   * Bytes land in the reused buffer, which grows to c.length when smaller, and are then copied
   * into c from x; at end of stream i is -1, nothing is copied and -1 is returned.
   */
  public int read(char[] c, int x, int y) throws IOException {
    if(buffer.length < c.length)
      buffer = new byte[c.length];
    int i = input.read(buffer, 0, y);
    // Each byte maps to one char in the range 0-255
    for(int k = 0; k < i; k++)
      c[x + k] = (char)(buffer[k] & 0xFF);

    return i;
  }

  public long skip(long l) throws IOException {
    return input.skip(l);
  }

  public boolean ready() throws IOException {
    return input.available() > 0;
  }

  public void close() throws IOException {
    input.close();
  }

  public void mark(int i) {
    input.mark(i);
  }

  public void reset() throws IOException {
    input.reset();
  }

  public boolean markSupported() {
    return input.markSupported();
  }
}
