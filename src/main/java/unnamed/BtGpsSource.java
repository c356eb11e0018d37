package unnamed;

import java.io.IOException;

/**
 * GPS source on a bluetooth device. Each object can create a GpsReader for
 * its device.
 */
public class BtGpsSource implements GpsMoniker {
	
	private String name = null;

	private BtDevice device = null;

	/**
	 * Constructor
	 * 
	 * @param name
	 * @param device
	 */
	public BtGpsSource(String name, BtDevice device) {
		this.name = name;
		this.device = device;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public GpsReader createReader() throws IOException {
		GpsReader result;

		ServiceSearchResults services;
		
		try {
			// Searches services for up to 30 seconds; the first record gives the URL.
			services = new ServiceSearchResults(this.device, 30000L);

			if (services.size() <= 0) {
				throw new FormattedException(GermanUiStrings.NoReaderServiceError);
			}

			else {
				String openUrl = ((TextHolder) services
						.elementAt(0)).getText(0, false);
				result = new BtGpsReader(openUrl);
			}
		}
		
		catch (Exception ex) {			
			// Any failure falls back to SPP channel 1 at the device address.
			Logger
					.logErrorWithTrace(
							"Creating BtGpsReader for service failed! Try alternative method!",
							ex);		
			String openUrl = "btspp://"+this.device.getAddress()+":1";
			result = new BtGpsReader(openUrl);			
		}
		
		return result;
	}

	/**
	 * Scans for bluetooth devices and adds a source for each of them
	 */
	public static void findDevices(GpsMonikerList devices) throws InterruptedException, FormattedException {
		// Scans for up to 40 seconds; a timeout throws and no sources are added.
		long timeout = 40000L;

		BtDeviceList dev = new BtDeviceList(timeout);

		for (int i = 0; i < dev.size(); i++) {
			BtDevice current = ((BtDevice) dev.elementAt(i));
			String name = BtGpsSource.getFriendlyName2(current);
			devices.addMoniker(new BtGpsSource(name, current));
		}
	}

	/**
	 * Gets the Friendly Name of an Bluetooth Device
	 * 
	 * @param device
	 * @return String-Name
	 */
	private static String getFriendlyName2(BtDevice device) {
		String result = null;
		if (device == null) {
			return "No Device";
		}

		// Versuche ERweiterten Namen
		try {
			result = device.getName(false);
		} catch (Exception e) {
			Logger
					.logErrorMessage("BtDevice: getFriendlyName(false) failed!");
		}
		// Versuche Einfachen Namen
		if (result == null) {
			try {
				result = device.getName(true);
			} catch (Exception e) {
				Logger
						.logErrorMessage("BtDevice: getFriendlyName(true) failed!");
			}
		}
		// Versuche Adresse als Name
		if (result == null) {
			try {
				result = device.getAddress();
			} catch (Exception e) {
				Logger
						.logErrorMessage("BtDevice: getBluetoothAddress() failed!");
			}
		}
		// Ging nix mehr...
		if (result == null) {
			result = "Unkown";
		}
		return result;
	}
}
