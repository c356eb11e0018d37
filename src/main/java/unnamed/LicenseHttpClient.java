/*
 * Posts a request XML as UTF-8 to the license endpoint, which a system property can override, and
 * returns the reply body as a string. A status other than 200 or a non-positive length from
 * getTimestamp raises IOException. All streams and the connection are closed afterwards, and close
 * errors are ignored.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LicenseHttpClient {
	private static String url = "https://licenses.example/license/GetLicense";

	public String fetch(String xmlData) throws IOException {
		String result = null;
		OutputStream out = null;
		DataInputStream in = null;
		TextWriter2 conn = null;
		try {
			conn = (TextWriter2) ConnectionFactory.openConnection(System.getProperty("navbr.license.url", url), 3, true);
			conn.writeText("POST");
			out = conn.openOutputStream();
			out.write(xmlData.getBytes("UTF-8"));
			int responseCode = conn.readCount();
			if (responseCode != 200) {
				throw new IOException("HTTP response code: " + responseCode);
			}
			int len = (int) conn.getTimestamp();
			if (len <= 0) {
				throw new IOException("Length not specified! " + len);
			}
			in = conn.openDataInputStream();
			// Reads exactly the announced number of bytes; readFully throws EOFException if the
			// stream ends sooner.
			byte[] buffer = new byte[len];
			in.readFully(buffer);
			result = new String(buffer);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ex) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}
}
