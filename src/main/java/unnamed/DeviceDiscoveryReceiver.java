/*
 * Broadcast receiver that forwards Bluetooth discovery results to the scanner's listener. Each
 * found device is wrapped together with its device class. When discovery finishes, the listener
 * gets state 0 and the scanner's receiver is unregistered from the activity.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.microedition.midlet.MIDlet;

class DeviceDiscoveryReceiver extends BroadcastReceiver {

	final DiscoveryScanner scanner;

	DeviceDiscoveryReceiver(DiscoveryScanner scanner) {
		this.scanner = scanner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// With no listener set, both broadcasts are ignored, including the unregister step.
		if (scanner.listener != null) {
			if ("android.bluetooth.device.action.FOUND".equals(action)) {
				BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
				scanner.listener.onDeviceFound(new BtDevice(device), new DeviceClassInfo(device.getBluetoothClass().getDeviceClass()));
			} else if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action)) {
				scanner.listener.onScanFinished(0);
				((Activity) MIDlet.a()).unregisterReceiver(scanner.receiver);
			}
		}
	}
}
