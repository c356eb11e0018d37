package unnamed;

/**
 * The class of a Bluetooth device (android.bluetooth.BluetoothClass.Device value).
 */
public class DeviceClassInfo {

	private final int deviceClass;

	public DeviceClassInfo(int deviceClass) {
		this.deviceClass = deviceClass;
	}
}
