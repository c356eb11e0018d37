package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import javax.microedition.midlet.MIDlet;

/**
 * Bluetooth device inquiry: found devices and the end of the search go to the listener through
 * a DeviceDiscoveryReceiver, which unregisters itself when the search is over.
 */
public class DiscoveryScanner {

	DiscoveryListener listener;
	BroadcastReceiver receiver;

	/**
	 * Only the general inquiry is made, whatever access code is given. False if the search
	 * could not be started.
	 */
	public boolean startInquiry(int accessCode, DiscoveryListener listener) {
		this.listener = listener;
		receiver = new DeviceDiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		((Activity) MIDlet.a()).registerReceiver(receiver, filter);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		return adapter.startDiscovery();
	}
}
