package unnamed;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.Enumeration;

/**
 * Server socket for "socket://:port" (port 0 picks a free one); open() waits for the next client
 * and returns its connection.
 */
public class ListeningSocket implements ContentInfo {

	private final ServerSocket serverSocket;

	public ListeningSocket(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public Callbacks open() throws IOException {
		return new SocketWrapper(serverSocket.accept());
	}

	/**
	 * The address clients reach this device at: the first IPv4 address that is not the loopback
	 * one, else the address the socket is bound to.
	 */
	public String getName() {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration addresses = ((NetworkInterface) interfaces.nextElement()).getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = (InetAddress) addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (IOException e) {
			Logger.logErrorWithTrace("ListeningSocket.getName", e);
		}
		return serverSocket.getInetAddress().getHostAddress();
	}

	/**
	 * The local port.
	 */
	public int getCount() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}
}
