package unnamed;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps one HttpURLConnection; request properties may only be set before the first call that
 * connects or opens a stream.
 */
public class HttpConnection implements TextWriter2 {

    protected static boolean online = true;

    protected HttpURLConnection connection;
    protected boolean connected = false;

    /**
     * Prepares an HTTP connection to the given URL.
     * 
     * @param url
     *            the URL to open
     * @param mode
     *            open mode (unused)
     * @param timeouts
     *            whether to set connect and read timeouts
     * @return self after the connection is prepared
     */
    public IoAction open(String url, int mode, boolean timeouts) {
        try {
            // Set before opening so this connection is not drawn from or returned to the
            // keep-alive pool.
            System.setProperty("http.keepAlive", "false");
            if (!HttpConnection.isOnline()) {
                throw new IOException("No network");
            }
            URL u;
            try {
                u = new URL(url);
            } catch (MalformedURLException e) {
                throw new IOException(e.toString());
            }
            // Only creates the connection object; nothing is sent until connect, getResponseCode
            // or a stream is opened.
            connection = (HttpURLConnection) u.openConnection();
            if (timeouts) {
                // Timeouts are in milliseconds: 16 seconds to connect, 10 seconds between reads.
                connection.setConnectTimeout(16000);
                connection.setReadTimeout(10000);
            }
            connection.setDefaultUseCaches(false);
            return this;
        } catch (Throwable thrown) {
            // Checked exceptions such as the IOException above leave this method undeclared, so
            // callers cannot rely on the signature alone.
            throw rethrow(thrown);
        }
    }

    // The following methods throw an IOException if there is no connection;
    // request properties can no longer be set once it is connected.

    @Override
    public void close() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void writeText(String method) throws IOException {
        if (connection == null) {
            throw new IOException();
        }
        // Any method other than "POST" changes nothing here.
        if (method.equals("POST")) {
            connection.setDoOutput(true);
            // Chunk length 0 selects the default chunk size, so the body is streamed rather than
            // buffered to compute a length.
            connection.setChunkedStreamingMode(0);
        }
    }

    @Override
    public void writeTextPair(String key, String value) throws IOException {
        if (connection == null || connected) {
            throw new IOException();
        }
        connection.setRequestProperty(key, value);
    }

    // The following methods may trigger HTTP protocol. If the
    // connection is not open, they should implicitly open it

    @Override
    public int readCount() throws IOException {
        if (connection == null) {
            throw new IOException();
        }
        if (!connected) {
            // Connects only once; later calls reuse the open connection.
            connection.connect();
            connected = true;
        }
        return connection.getResponseCode();
    }

    public int getHeaderInt(String header, int defaultValue) throws IOException {
        if (connection == null) {
            throw new IOException();
        }
        if (!connected) {
            connection.connect();
            connected = true;
        }
        return connection.getHeaderFieldInt(header, defaultValue);
    }

    @Override
    public InputStream openInputStream() throws IOException {
        if (connection == null) {
            throw new IOException();
        }
        // Marks connected because getInputStream performs the request, after which
        // setRequestProperty would fail.
        connected = true;
        return new BufferedInputStream(connection.getInputStream());
    }

    @Override
    public DataInputStream openDataInputStream() throws IOException {
        return new DataInputStream(openInputStream());
    }

    @Override
    public OutputStream openOutputStream() throws IOException {
        if (connection == null) {
            throw new IOException();
        }
        connected = true;
        return connection.getOutputStream();
    }

    @Override
    public long getTimestamp() {
        long length = -1L;
        // Reads the content-length header, not a time; -1 when the header is absent or the request
        // fails.
        try {
            length = getHeaderInt("content-length", -1);
        } catch (IOException e) {}
        return length;
    }

    public static boolean isOnline() {
        return HttpConnection.online;
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
