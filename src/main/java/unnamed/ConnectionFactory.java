/*
 * Turns a URL string into an IoAction by matching its scheme prefix. There are two public entry
 * points: a one-argument form that fixes the file and HTTP options, and a mode-taking form that
 * lets the caller choose them. Only the one-argument form makes listening sockets and Bluetooth
 * links. Any scheme that matches no branch yields null, so callers must check the result.
 */
package unnamed;

import java.io.IOException;
import java.util.StringTokenizer;

/* Connection factory */

public class ConnectionFactory {

  private ConnectionFactory() { }

  /**
   * Prefixes are tested in order, so a URL starting with "https" takes the HTTP branch. URLs
   * starting with "datagram" and any unknown scheme return null.
   */
  public static IoAction openConnection(String url) throws IOException {
    IoAction result = null;
    if (url.startsWith("file")) {
      result = new TrackSource(url, false);
    }
    else if (url.startsWith("http")) {
      // Mode 1 and access true are fixed here; the other overloads let the caller choose both.
      result = new HttpConnection().open(url, 1, true);
    }
    else if (url.startsWith("socket://")) {
      int port = 80;
      url = url.substring(9);
      int idx = url.indexOf(":");
      if (idx >= 0) {
        String ports = url.substring(idx+1);
        port = Integer.valueOf(ports);
        url = url.substring(0, idx);
      }

      url = url.trim();
      if (url.length() == 0) {
        result = new ListeningSocket(port);
      }
      else {
        result = new SocketWrapper(url, port);
      }
    }
    else if (url.startsWith("sms")) {
      result = new MessageConnection();
    }
    else if (url.startsWith("btspp")) {
      StringTokenizer st = new StringTokenizer(url, ";");
      String endUUID = null;
      String endAddress = null;
      while (st.hasMoreTokens()) {
        String t = st.nextToken();
        if (t.startsWith("btspp://")) {
          endAddress = t.substring(8);
        }
        else if (t.startsWith("name=")) {
          t.substring(5);
        }
        else if (t.startsWith("uuid=")) {
          endUUID = t.substring(5);
        }
      }
      if (endAddress != null) {
        // "btspp://address:channel" names no service: the serial port service (SPP) is meant
        result = new BluetoothConnection(endAddress, endUUID != null ? endUUID : "1101");
      }
    }
    else if (url.startsWith("datagram")) {
    }
    return result;
  }

  public static IoAction openConnection(String url, int mode) {
    return openConnection(url, mode, true);
  }

  /**
   * Socket URLs here always become outgoing SocketWrapper connections. Bluetooth and datagram URLs
   * return null.
   */
  public static IoAction openConnection(String url, int mode, boolean access) {
    IoAction result = null;
    if (url.startsWith("file")) {
      // Mode 4 is the only mode that passes true to TrackSource.
      result = new TrackSource(url, mode == 4);
    }
    else if (url.startsWith("http")) {
      result = new HttpConnection().open(url, mode, access);
    }
    else if (url.startsWith("sms")) {
      result = new MessageConnection();
    }
    else if (url.startsWith("socket://")) {
      int port = 80;
      url = url.substring(9);
      int idx = url.indexOf(":");
      if (idx > 0) {
        String ports = url.substring(idx+1);
        port = Integer.valueOf(ports);
        url = url.substring(0, idx);
      }
      result = new SocketWrapper(url, port);
    }
    return result;
  }
}
