/*
 * Callbacks a Bluetooth scan reports to: found devices, scan end, device state changes and found
 * services.
 */
package unnamed;

public interface DiscoveryListener {
	public void onScanFinished(int state);

	public void onDeviceStateChanged(int deviceId, int state);

	public void onServicesFound(int state, TextHolder[] services);

	public void onDeviceFound(BtDevice device, DeviceClassInfo classInfo);
}
