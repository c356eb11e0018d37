/*
 * Writer over a connection's output stream that flushes after every write, so each reply reaches
 * the peer as soon as it is written; OutputStreamWriter encodes chars with the platform default
 * charset.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class ReplyWriter extends Writer{
    
    private OutputStreamWriter out;
  private FtpConfig context;

  public ReplyWriter(LicenseSource socket, FtpConfig context) throws IOException {
    out = new OutputStreamWriter(socket.openOutputStream());
    this.context = context;
  }

  public void write(char[] c) throws IOException {
    out.write(c);
    out.flush();
  }

  public void write(char[] c, int x, int y) throws IOException {
    out.write(c, x, y);
    out.flush();
  }

  public void write(int c) throws IOException {
    out.write(c);
    out.flush();
  }

  public void write(String s) throws IOException {
    out.write(s);
    out.flush();
  }

  public void write(String s, int x, int y) throws IOException {
    out.write(s, x, y);
    out.flush();
  }

  /**
   * Closing the OutputStreamWriter also closes the connection's output stream beneath it.
   */
  public void close() throws IOException {
    out.close();
  }
    
    public void flush() throws IOException {
    out.flush();
  }
    
}
