package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * RFCOMM stream connection ("btspp://") to a service of a remote Bluetooth device.
 */
public class BluetoothConnection implements Callbacks {

	private final BluetoothSocket socket;

	/**
	 * Connects to the service uuid of the device. The address may be given with or without the
	 * ':' between its bytes; the uuid in the standard form, as 32 hex digits or as a short
	 * Bluetooth uuid.
	 */
	public BluetoothConnection(String address, String uuid) throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("Bluetooth not available");
		}
		try {
			socket = adapter.getRemoteDevice(toDeviceAddress(address))
					.createRfcommSocketToServiceRecord(toUuid(uuid));
			adapter.cancelDiscovery();
			socket.connect();
		} catch (SecurityException e) {
			throw new IOException(e.toString());
		} catch (IllegalArgumentException e) {
			throw new IOException(e.toString());
		}
	}

	private static String toDeviceAddress(String address) {
		String hex = StringUtils.replaceChar(address, ':', "").toUpperCase();
		if (hex.length() > 12) {
			// J2ME form "001122334455:1" with a channel number after the address
			hex = hex.substring(0, 12);
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < hex.length(); i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(hex.substring(i, Math.min(i + 2, hex.length())));
		}
		return sb.toString();
	}

	private static UUID toUuid(String uuid) {
		if (uuid.indexOf('-') >= 0) {
			return UUID.fromString(uuid);
		}
		String hex = uuid;
		if (hex.length() <= 8) {
			// short uuid on the Bluetooth base uuid
			hex = StringUtils.padNumber(hex, 8, true, "0") + "00001000800000805F9B34FB";
		}
		return UUID.fromString(hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-"
				+ hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20));
	}

	public InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void close() throws IOException {
		socket.close();
	}
}
