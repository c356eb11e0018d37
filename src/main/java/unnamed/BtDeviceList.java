package unnamed;

import java.util.Vector;

/**
 * This class searches the neighbourhood, whether there are any other bluetooth
 * devices. It will collect all devices and can be used as a vector. The search
 * act until the given timeOut is reached.
 * 
 */
public class BtDeviceList extends Vector implements DiscoveryListener {

	private DiscoveryScanner listener;
	private long timeout;
	private boolean done;

	/**
	 * The constructor of this class. Whenever an instance of this class is
	 * created a complete new bluetooth scan will begin. After the bluetooth
	 * scanning has started, the given thread will be in wait state until the
	 * given timeOutInMilliseconds is reached or the scan is finished.
	 * 
	 * @param timeOutInMilliseconds
	 *            The ammount of time to scan for bluetooth devices
	 * @throws InterruptedException
	 * @throws FormattedException
	 *             if the scan did not finish in time
	 */
	public BtDeviceList(long timeOutInMilliseconds) throws InterruptedException, FormattedException {
		this.timeout = timeOutInMilliseconds;
		this.done = false;
		discover();
	}

	/**
	 * Starts the Bluetooth search and waits for its end.
	 * 
	 * @throws InterruptedException
	 * @throws FormattedException
	 */
	private void discover() throws InterruptedException, FormattedException {
		this.done = false;
		BluetoothController controller = BluetoothController.getInstance();
		if (controller == null) {
			throw new FormattedException(GermanUiStrings.DeviceSearchTimeoutError, "" + timeout);
		}
		// 10390323 is the general inquiry access code
		controller.checkDiscoverableMode(10390323);

		listener = controller.createSession();
		listener.startInquiry(10390323, this);
		// The wait is inside the lock; onScanFinished sets done and wakes it under the same lock.
		synchronized (this) {
			wait(timeout);
			// A timeout, or a wake without done, throws; devices found so far stay in the list.
			if (!done) {
				throw new FormattedException(GermanUiStrings.DeviceSearchTimeoutError, "" + timeout);
			}
		}
	}

	@Override
	public void onDeviceFound(BtDevice remoteDevice, DeviceClassInfo cod) {
		try {
			Logger.logInfo("BtDevice:" + remoteDevice.getAddress(), 10);
			// Each device is added only once.
			if (!contains(remoteDevice)) {
				addElement(remoteDevice);
			}
		} catch (Exception e) {
			Logger.showError(GermanUiStrings.FriendlyNameError, e);
		}
	}

	@Override
	public void onServicesFound(int transID, TextHolder[] servRecord) {

	}

	@Override
	public void onScanFinished(int respCode) {
		synchronized (this) {
			done = true;
			notify();
		}
	}

	@Override
	public void onDeviceStateChanged(int transID, int respCode) {

	}
}
