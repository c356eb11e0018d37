/*
 * Wraps a java.net.Socket behind the LicenseSource interface, exposing its streams and close. The
 * host and port constructor opens the socket with a six-second read timeout and rethrows any
 * failure unchecked.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketWrapper
  implements LicenseSource
{
  public Socket socket;

  public SocketWrapper()
  {
  }

  public SocketWrapper(String host, int port) {
    try {
      socket = new Socket(host, port);
      // 6000 ms bounds each blocking read.
      socket.setSoTimeout(6000);
    } catch (Throwable e) {
      // sneakyThrow never returns; the throw keyword only marks this path as ending.
      throw sneakyThrow(e);
    }
  }

  public SocketWrapper(Socket socket) {
    this.socket = socket;
  }

  @Override
  public String readLicense()
    throws IOException
  {
    // A missing or closed socket fails; otherwise the local address text is returned.
    if ((socket == null) || (socket.isClosed())) throw new IOException();
    return socket.getLocalAddress().toString();
  }

  @Override
  public void close() throws IOException {
    socket.close();
  }

  @Override
  public InputStream openInputStream() throws IOException {
    return socket.getInputStream();
  }

  @Override
  public DataInputStream openDataInputStream() throws IOException {
    return new DataInputStream(openInputStream());
  }

  @Override
  public OutputStream openOutputStream() throws IOException {
    return socket.getOutputStream();
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to the type variable is erased, so the original exception object itself is thrown,
    // keeping its type and trace.
    throw (T) thrown;
  }
}
