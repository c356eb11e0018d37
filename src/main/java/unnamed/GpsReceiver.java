/*
 * Supplies NMEA parsing and reader creation for the receiver base. A reader is restored from a
 * serialized copy in the "gpsreader" property, or built from a file URL, a serial port, or a
 * Bluetooth device picked from a list. Picking blocks getReaderNew until onMenuAction records the
 * chosen index and notifies, or until 100 seconds pass. Each newly built reader is serialized back
 * into the property, so a reconnect in mode 1 can restore it.
 */
package unnamed;

public class GpsReceiver extends GpsReceiverBase implements MenuActionListener {

	/**
	 * This flag is shared by all instances and is set only after the property definition succeeds,
	 * so a failed definition is tried again on the next call. reset clears it.
	 */
	static boolean registered = false;
	String sourceUrl = null;
	String commPort = null;
	boolean commFlag = false;

	/**
	 * Written by onMenuAction from the list screen and read after the wait in getReaderNew. It
	 * stays 0 if no selection ever arrives.
	 */
	int selectedIndex = 0;

	public static void registerReader() {
		if (registered == false) {
			try {
				PropertyManager.getInstance().defineProperty("gpsreader",
						null, FormField.EMPTY);
				registered = true;
			} catch (Exception e) {
				Logger.showError(GermanUiStrings.GpsReceiverCreateError, e);
			}
		}
	}

	public static void reset() {
		registered = false;
	}

	public GpsReceiver() {
		super();
	}

	public GpsReceiver(String sourceUrl, boolean flag) {
		super();
		this.commFlag = flag;
		// A URL starting with "comm" is treated as a serial port and any other as a file source,
		// so only one of the two fields is set.
		if (sourceUrl.startsWith("comm")) {
			this.commPort = sourceUrl;
		} else {
			this.sourceUrl = sourceUrl;
		}
	}

	/**
	 * Creates the NMEA protocol handler.
	 * 
	 * @return GpsProtocolHandler used to read the GPS messages
	 */
	@Override
	protected GpsProtocolHandler createProtocolHandler() {
		return new NmeaReader();
	}

	/**
	 * Restores the reader kept in the properties unless a file source is set
	 * or mode 3 is requested; otherwise obtains a new reader and stores it.
	 */
	@Override
	protected GpsReader createReader(int readerMode) {
		Logger.logInfo("createReader-0", 30);
		GpsReader gpsSource = null;
		// Storage is consulted only when no file source is set and the mode is not 3. Mode 1
		// returns a restored reader directly. In other modes the stored value is cleared, but a
		// restored reader is still returned; only a failed restore leads to building a new one.
		if (sourceUrl == null && readerMode != 3) {
			gpsSource = readReaderFromStorage();
			if (readerMode == 1 && gpsSource != null)
				return gpsSource;
			PropertyManager.getInstance().setValue("gpsreader", "");
		}
		if (gpsSource == null) {
			Logger.logInfo(
					"createReader - No reader created from storage",
					30);
			gpsSource = getReader();

			// If serializing fails, the new reader is released before the exception is rethrown,
			// so its resources are freed.
			try {
				if (gpsSource != null) {
					Logger.logInfo("createReader - Store the reader.",
							30);
					PropertyManager.getInstance().setValue("gpsreader",
							ObjectSerializer.serialize(gpsSource));
				} else {
					Logger.logHint(GermanUiStrings.NoReaderFoundError);
				}
			} catch (Exception e) {
				Logger.logErrorWithTrace(
						"createReader - ???" + ": reader: "
								+ gpsSource, e);
				if (gpsSource != null)
					gpsSource.release();
				throw e;
			}
		}
		return gpsSource;
	}

	private GpsReader readReaderFromStorage() {
		GpsReader ret = null;
		try {
			String serializedGps = PropertyManager.getInstance().getValue(
					"gpsreader");
			// Any deserialization failure is logged and yields null, so createReader falls back to
			// building a new reader.
			ret = (GpsReader) ObjectSerializer.deserialize(serializedGps);
		} catch (Exception e) {
			Logger.logInfo("createReaderFromStorage() failed!"
							+ ": "
							+ PropertyManager.getInstance().getValue(
									"gpsreader")
							+ "  " + e, 10);
			ret = null;
		}
		return ret;
	}

	public GpsReader getReader() {
		try {
			return getReaderNew();
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * synchronized is needed because the wait below must hold this object's monitor. Waiting
	 * releases the monitor, so onMenuAction can enter its synchronized block and notify.
	 */
	public synchronized GpsReader getReaderNew() {
		try {
			Logger.logInfo("getReaderNew - 0", 30);
			GpsReader gpsSource = null;
			if (sourceUrl != null) {
				gpsSource = new FileGpsSource(sourceUrl);
			} else if (commPort != null) {
				gpsSource = new SerialGpsSource(commPort, commFlag);
			} else {
				GpsMonikerList gpsMonikers = new GpsMonikerList();

				BtGpsSource.findDevices(gpsMonikers);
				Logger.logInfo("getReaderNew - filled GpsMoniker list, size: "
						+ gpsMonikers.getCount(), 30);

				if (gpsMonikers.getCount() > 0) {
					Dialogs.showList(
						GermanUiStrings.SelectGpsDeviceMessage,
							gpsMonikers.getMonikerNames(), this, IconLoader.loadIconFallback("load.png"));
					// the list selection notifies this object
					this.wait(100000);

					GpsMoniker moniker = null;
					// With exactly one device the first entry is used regardless of any selection.
					if (gpsMonikers.getCount() > 1) {
						moniker = gpsMonikers.getMoniker(selectedIndex);
					} else {
						moniker = gpsMonikers.getMoniker(0);
					}

					if (moniker != null) {
						Logger.logInfo("getReaderNew - Before create actual reader (from moniker)", 30);
						gpsSource = moniker.createReader();
						Logger.logInfo("getReaderNew - After create actual reader (from moniker)", 30);
					} else {
						Logger.logInfo("getReaderNew - No Gps Reader selected", 10);
						throw new RuntimeException(GermanUiStrings.NoGpsReaderSelected);
					}
				} else {
					throw new RuntimeException(GermanUiStrings.NoGpsReaderFound);
				}
			}
			return gpsSource;
		} catch (Throwable e) {
			// Checked exceptions, such as IOException from createReader or InterruptedException
			// from wait, pass out unwrapped through rethrow.
			throw rethrow(e);
		}
	}

	@Override
	public void onMenuAction(MenuItem2 action, Displayable d) {
		//obtain selected item
		int selectedIndex = ((ListScreen) d).getSelectedIndex();
		this.selectedIndex = selectedIndex;
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Passes checked exceptions on without declaring them.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
