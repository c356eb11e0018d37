package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import java.util.UUID;
import java.util.Vector;

/**
 * The serial port services (SPP) of one Bluetooth device, each a TextHolder whose text is the URL
 * ConnectionFactory opens: "btspp://address;uuid=...".
 */
public class ServiceSearchResults extends Vector {

	static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * Uses the services the device is known to have; otherwise asks the device for them and waits
	 * up to timeout ms for the answer.
	 */
	public ServiceSearchResults(BtDevice device, long timeout) throws InterruptedException {
		BluetoothDevice remote = device.device;
		ParcelUuid[] uuids = remote.getUuids();
		if (uuids == null) {
			remote.fetchUuidsWithSdp();
			long end = System.currentTimeMillis() + timeout;
			while ((uuids = remote.getUuids()) == null && System.currentTimeMillis() < end) {
				Thread.sleep(500);
			}
		}
		if (uuids != null) {
			for (int i = 0; i < uuids.length; i++) {
				if (SERIAL_PORT.equals(uuids[i].getUuid())) {
					addElement(new TextHolder("btspp://" + device.getAddress() + ";uuid=" + uuids[i].getUuid()));
				}
			}
		}
	}
}
