package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class abstracts away the http connection handling. It just uses a socket connection and offers the method
 * <code>fetch(String url, byte[] post, String[] customHeaders, FetchResult ret_responseInfo)</code>.
 */
public class HttpConnection2 {

    public static HttpConnection2 instance = null;
    private String host = null;
    private int port = 8080;
    private LicenseSource socket = null;
    private DataInputStream input = null;
    private OutputStream output = null;
    private ProgressListener progressListener = null; 
    private String[] pendingNames = new String[4];
    private String[] pendingValues = new String[4];
    static StringBuffer responseLog = new StringBuffer();
    private static String lastUrl = null;
    public static boolean cancelled = false;

    /**
     * Any failure other than a cancel or an HTTP status error closes the socket and retries the
     * fetch once. After two failures the loop ends and null is returned.
     */
    public synchronized byte[] fetch(String url, byte[] post, String[] customHeaders, FetchResult ret_responseInfo) {
        byte[] ret = null;
        int retry = 0;
        while( true ) {
            try {
                if(retry < 2)
                    ret = fetchOnce(url, post, customHeaders, ret_responseInfo);
               // Reached after a success or when retries are used up; both cases leave the loop.
               break;
            } catch ( InterruptedException ex ) {
                close();
                // Cancellation and HTTP status errors are passed on unchanged and are never
                // retried.
                throw rethrow(ex);
            } catch ( HttpResponseException ex ) {
                throw rethrow(ex);
            } catch ( Exception ex ) {
                close();
                ++retry;
            }
        }
        return ret;
    }

    /**
     * Set an object which receives callbacks for progress values
     */
    public void setProgressListener( ProgressListener p ) {
        progressListener = p;
    }

    /**
     * Lazily creates one shared instance; the check is not synchronized.
     */
    public static HttpConnection2 getInstance() {
        if( instance == null )
            instance = new HttpConnection2();
        return instance;
    }

    /**
     * Drops the shared instance and closes its socket, so the next getInstance() connects anew.
     */
    public static void reset() {
        if( instance != null ) {
            instance.close();
            instance = null;
        }
        lastUrl = null;
    }

    /**
     * Reads exactly byte_count bytes, or throws on EOF, on a cancel, or after more than 1000 empty
     * reads.
     */
    private byte[] readBlock(InputStream from_socket, int byte_count) throws Exception {
        byte[] ret = null;
        if( from_socket != null ) {
            if( byte_count < 0 )
                throw new IOException("Invalid block length: " + byte_count);

            //Collect the data as it arrives instead of allocating the announced size up front
            byte[] buf = new byte[Math.min(byte_count, 8192)];
            ByteArrayOutputStream collected = new ByteArrayOutputStream(buf.length);

            //Call progress-listener not more than every five percent
            int stepSize = (byte_count / 100);
            stepSize = stepSize > 0 ? stepSize : 1;
            int nextBlock = 0;
            // Each read takes at most a tenth of the block and at most the 8192-byte buffer, which
            // gives the listener at least ten chances to fire.
            int callStep = byte_count/10; //Max bytes to read from socket in one step
            callStep = callStep > 0 ? callStep : 1;

            int read_ptr = 0;
            int retCount = 0;
            int zeroCnt = 0; //Number of times 0 bytes have been read
            while( !cancelled && read_ptr < byte_count ) {

                int read = 0;
                int toRead = Math.min(byte_count - read_ptr, Math.min(callStep, buf.length));
                read = from_socket.read(buf, 0, toRead);

                if( read < 0 ) {
                    throw new EOFException("count err");
                }

                collected.write(buf, 0, read);
                read_ptr += read;
                retCount = read_ptr;

                //Call progress listener if we are five percent further
                if( (retCount/stepSize) >= (nextBlock/stepSize + 5)) {
                    nextBlock = retCount;
                    if( progressListener != null )
                        progressListener.onProgress(retCount/stepSize);
                }

                if( read == 0 )
                    ++zeroCnt;

                if( zeroCnt > 1000 ) {
                    if( progressListener != null )
                        progressListener.onProgress(0);
                    throw new Exception("readBlockFromStream - Ermergeny exit, read 0 bytes to often!");
                }
            }
            if( progressListener != null )
                progressListener.onProgress(100);

            // The flag is cleared before throwing, so the next request starts uncancelled.
            if( cancelled ) {
                cancelled = false;
                throw new InterruptedException();
            }
            ret = collected.toByteArray();
        }
        return ret;
    }

    /**
     * A null ret_responseInfo is replaced locally so the headers are still available to readBody.
     */
    private synchronized byte[] fetchOnce(String url, byte[] post, String[] customHeaders, FetchResult ret_responseInfo) throws Exception {

    	cancelled = false;
    	
    	int[] ret_size = new int[1]; //Must have size 1

        if( ret_responseInfo == null )
            ret_responseInfo = new FetchResult();
        
        InputStream in = sendRequest(url, post, customHeaders, ret_size, ret_responseInfo);
        return readBody(in, ret_size[0], ret_responseInfo.headers);
    }

    /**
     * ret_size is the Content-Length, which is 0 when the header is missing.
     */
    private byte[] readBody( InputStream in, int ret_size, SettingsTable resHead) throws Exception {
    	byte[] ret = null;
	 	//chunked bodies are read block by block, all others as one block of the content length
	 
	 	if( resHead.getOrEmpty("Transfer-Encoding").toLowerCase().equals("chunked")) {
	 		// A cancel ends the chunk loop and returns only the chunks read so far.
	 		ByteArrayOutputStream out = new ByteArrayOutputStream();
	 		while( !cancelled) {
	 			String sBlockLength = readLine(in);
	 			// Each chunk starts with a hex size line, and a size of 0 marks the last chunk.
	 			int iBlockLength = StringUtils.parseHex(sBlockLength);
	 			
		 		if( iBlockLength == 0 ) {
		 			// Consumes any trailer lines and the blank line that ends the chunked body.
		 			while( readLine(in).length() > 0 ) {}
		 			break;
		 		}
		 		
		 		byte[] block = readBlock(in, iBlockLength);
		 		out.write(block, 0, block.length);
		 		// Consumes the CRLF that follows each chunk's data.
		 		if( !cancelled) readLine(in);
		 	}
		 	ret = out.toByteArray();
	 	} else {
	 		ret = readBlock(in, ret_size);
	 	}
	 	return ret;
	}

    /**
     * Sends a request to the server via <code>String url</code> or a full qualified
     * Url with the given POST data
     * @param url The path on the server or a Url with http://
     * @param post Data to send via post, may be null
     * @param customHeaders Custom headers to send with the request, may be null
     * @param ret_contentLength Must contain 1 element, if successfull contains the content size after the call
     * @param resHead May be null, otherwise receives all server headers after request
     * @return Input connection to read data from or null if no connection could be opened
     */
    private synchronized DataInputStream sendRequest( String url, byte[] post, String[] customHeaders, int[] ret_contentLength, FetchResult resHead) throws Exception {
        DataInputStream ret = null;

        String[] sh = null;
        // A full URL may switch host or port, which closes the old socket; a bare path reuses the
        // current host.
        if( url.startsWith("http://") ) {
            sh = splitUrl(url);
            updateHost(sh[0]);
            url = sh[1];
        }

        if( host == null )
            throw new Exception("No Host specified, either pass a fully http url, or specify a server during construction!");

        OutputStream out = getOutputStream();
        ret = getInputStream();
        // Returns null when no socket could be opened; readBody then reads nothing and yields
        // null.
        boolean ok = (out != null && ret != null);

        if( ok ) {
            writeRequest(out, host, url, customHeaders, post);
            SettingsTable rh = readHeaders(ret);

            if( resHead != null )
                resHead.headers = rh;

            int content_length = rh.getIntOrZero("Content-Length");

            // The server may echo the FeedbackUrl header sent in writeRequest. A different value
            // means the response belongs to another request, so the fetch fails.
            String url_feedback = (String)rh.get("FeedbackUrl");

            if( url_feedback != null && url_feedback.length() >0 && !url.equals(url_feedback) ) {
                throw new Exception("FeedbackUrl check failed: requested URL: \""+url+"\" got-feedback: \""+url_feedback+"\"!");
            }

            String httpCode = (String)rh.get("responsecode");
            if( !httpCode.equals("200") ) {
                // Skips whatever error body is already buffered, then closes the socket so a
                // kept-alive connection is not left mid-response.
                long avail_length = ret.available();
                if( avail_length > 0 )
                    ret.skip(avail_length);
                close();

                int ret_code = rh.getIntOrZero("responsecode");
                throw new HttpResponseException(ret_code, "Failed: " + rh.get("responsecode") + " " +
                        rh.get("responseinfo") + " \"" + host + url + "\"");
            }

            //Set content-length, ret_contentLength must hold exactly one element
            if( ret_contentLength != null && ret_contentLength.length == 1 ) {
                ret_contentLength[0] = content_length;
            } else {
                throw new Exception("ret_contentLength must not be null and size must be 1!");
            }
        } else {
            ret = null;
        }
        return ret;
    }

    /**
     * Closes stream and socket, ignoring errors, and clears them so the next request reconnects.
     */
    public synchronized void close() {
        if( input != null ) try {
            input.close();
        } catch (Exception e) {}
        if( output != null ) try {
            output.close();
        } catch (Exception e) {}
        if( socket != null) try {
            socket.close();
        } catch (Exception e) {}

        input = null;
        output = null;
        socket = null;
    }

    private DataInputStream getInputStream() throws IOException {
        if( input == null ) {
            connect();
            if( socket != null ) {
                input = socket.openDataInputStream();
            }
        }
        return input;
    }

    private OutputStream getOutputStream() throws IOException {
        if( output == null ) {
            connect();

            if( socket != null ) {
                output = socket.openOutputStream();
            }
        }
        return output;
    }

    private synchronized LicenseSource connect() {
        if( socket == null ) {
            try {
                // Any connect failure is only logged, leaving socket null.
                socket = (LicenseSource)ConnectionFactory.openConnection("socket://" + host + ":" + port, 3, true);
            } catch(Exception e) {
                Logger.logErrorWithTrace("Socket Err", e);
            }
        }
        return socket;
    }

    /**
     * The port defaults to 80 when none is given; a non-numeric port throws NumberFormatException.
     */
    private boolean updateHost(String newServer) {
        boolean hostChanged=false;

        int tmpPort = 80;
        int p = 0;
        if ((p = newServer.indexOf(":")) >= 0) {
            tmpPort = Integer.valueOf(newServer.substring(p + 1));
            newServer = newServer.substring(0, p);
        }
        if (port != tmpPort) {
            port = tmpPort;
            hostChanged = true;
        }

        if ((host == null) || !host.equals(newServer)) {
            host = newServer;
            hostChanged = true;
        }

        // A changed host or port closes the socket, since keep-alive connections are tied to one
        // server.
        if (hostChanged) {
            close();
        }
        return hostChanged;
    }

    /**
     * Splits the supplied url address string into host and path.
     * 
     * @param address
     *            the address to be parsed. Must be well formed.
     * @return String[] {host, path}
     */
    private static String[] splitUrl(String address) throws Exception {
        String host = null;
        String path = null;

        String prefix = "http://";
        if (!address.startsWith(prefix))
            throw new Exception("Unkown protcol, must start with http://!");

        int hostIndex = prefix.length(); // move index beyond "http://"
        int pathIndex = 0;

        // locate  path;
        if ((pathIndex = address.indexOf("/", hostIndex)) > 0) {
            host = address.substring(hostIndex, pathIndex);
            path = address.substring(pathIndex);
        }

        if( host != null && pathIndex > 0) {
            hostIndex = 0;
            host = host.substring(hostIndex).toLowerCase();
            return new String[] {host, path};
        }
        else
            throw new Exception("Could not extract host from url \""+address+"\"");

    }

    private static void writeRequest( OutputStream out, String host, String resource, String[] customHeaders, byte[] post_bytes) throws IOException {
        StringBuffer buffer = new StringBuffer();

        if( post_bytes == null )
            buffer.append("GET ");
        else
            buffer.append("POST ");

        buffer.append(resource).append(" HTTP/1.1\r\n").append("Host: ").append(host).append("\r\n");

        if( post_bytes != null )
            buffer.append("Content-Length: ").append(String.valueOf(post_bytes.length)).append("\r\n");

        //Write custom headers
        if( customHeaders != null ) {
            for( int i=0; i < customHeaders.length; ++i ) {
                buffer.append(customHeaders[i]).append("\r\n");
            }
        }

        // Connection: keep-alive lets later fetches reuse the socket, and FeedbackUrl carries the
        // resource for the echo check in sendRequest.
        buffer.append("User-agent: apemap\r\n").append("Accept: text/html, image/png, image/jpeg, image/gif, */*;q=0.1\r\n").append("Connection: keep-alive\r\n").append("FeedbackUrl: ")
        .append(resource).append("\r\n")
        .append("\r\n");

        // The platform default charset is used for the header bytes.
        out.write(buffer.toString().getBytes());

        if( post_bytes != null )
            out.write(post_bytes);

        out.flush();
    }

    /**
     * Returns a line without CR/LF, ending only at CRLF or end of stream; a lone LF is dropped.
     */
    private String readLine(InputStream in) throws Exception {
        StringBuffer buff = new StringBuffer();
        int remaining = 1000;
        for( char old = ' '; ; ) {
            int read = in.read();
            if( read < 0 )
                break;

            char rd = (char)read;

            if (rd == '\n') {
                if (old == '\r')
                    break;
            } else if (rd != '\r') {
                buff.append(rd);
            }

            //Give up if no line end shows up within about 1000 bytes
            if( remaining-- < 0 ) {
                throw new Exception("No valid header line found within 1000 bytes.");
            }
            old = rd;
        }
        return buff.toString();
    }

    /**
     * Reads the http-header from the server. Does not assure that the server sent a valid HTTP-Header
     * @param s The stream to read the header from
     * @return table with the header values plus 'responsecode', 'responseinfo' and 'httpversion'
     * @throws Exception
     */
    private SettingsTable readHeaders(InputStream s) throws Exception {
        SettingsTable httpHeaderTable = new SettingsTable();

        String line = readLine(s);

        int httpVer_1_1 = line.startsWith("HTTP/1.1") ? 11 : 0;

        int httpVersion = httpVer_1_1 != 0 ?  httpVer_1_1 : ( line.startsWith("HTTP/1.0") ? 10 : 0 );
        if ( httpVersion == 0 )
            throw new Exception("Response does not start with HTTP/1.X: \"" + line + "\" EE:"+responseLog);

        // Expects "HTTP/1.x NNN info", so the status code sits in columns 9 to 11. A shorter line
        // throws here.
        int httpResponseCode = Integer.valueOf(line.substring(9,12)).intValue();
        String httpResponseInfo = line.substring(13);

        httpHeaderTable.put("responsecode", String.valueOf(httpResponseCode));
        httpHeaderTable.put("responseinfo", httpResponseInfo);
        httpHeaderTable.put("httpversion", String.valueOf(httpVersion));

        for( ; ; ) {
            if (((line = readLine(s)) == null) || (line.length() == 0))
                break;

            int idx = line.indexOf(":");
            // A header line without a colon makes idx -1 and throws here.
            String tag = line.substring(0, idx);
            String val = line.substring(idx + 1);

            httpHeaderTable.put(tag, val.trim());
        }
        return httpHeaderTable;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
