/*
 * Base class for location sources, with one shared static instance that createProvider builds by
 * provider type and getInstance picks from the "gps source" setting. Subclasses start and stop the
 * source and report status. This class fans every fix or state change out in a fixed order:
 * state-transition sounds, then the registered IntervalTimers, then the LocationListener2
 * observers in descending priority. During activate and stop a forced state overrides the subclass
 * status, so listeners see the new state. It also handles its own settings keys and adjusts fix
 * altitudes in processFix.
 */
package unnamed;

import java.util.Vector;

public abstract class LocationProvider implements StringListener, ListenerRegistry {

	/**
	 * Static, so the transition history survives when createProvider replaces the instance.
	 */
	private static long lastState;

	/**
	 * The active provider, or null; createProvider replaces it and reset clears it.
	 */
	public static LocationProvider instance;
	private static long lastTickTime;
	/**
	 * True between a successful activate and stop; it keeps both from running twice.
	 */
	private boolean running;
	/**
	 * Value of "alt_values": 0 GPS, 1 pressure, 2 elevation model; only 2 changes processFix.
	 */
	protected int altitudeMode;
	/**
	 * Built from "alt_filter"; null means altitudes are not smoothed.
	 */
	private WeightedAverageFilter altitudeFilter;
	public static int providerType;
	/**
	 * Added to every filtered altitude; taken from "alt_adjustment" only when it lies between -99
	 * and 99.
	 */
	protected static int altitudeAdjustment = 0;

	/**
	 * Once set, initProviderType no longer reads the setting; reset clears it.
	 */
	protected static boolean providerInitialized;

	/**
	 * LocationListener2 observers, kept in descending priority by addObserver; createProvider may
	 * hand them to a new instance.
	 */
	protected Vector listeners = new Vector();
	/**
	 * -1 means none; any other value is returned by getState instead of getStatus.
	 */
	private int forcedState = -1;

	private Vector timers = new Vector();



  public static final int STATE_TEMPORARY = 2;

  public static final int STATE_OUT_OF_SERVICE = 3;

  public static final int STATE_INITIALIZING = 5;

  public static final int STATE_GPS = 1;

  public static final int STATE_EXTERNAL_GPS = 4;


  public static final int PROVIDER_NONE = 0;
  public static final int PROVIDER_LJRC = 2;
  public static final int PROVIDER_MTI = 1;
  public static final int PROVIDER_BT = 4;



	/**
	 * An exception thrown here propagates out of activate, and running stays false.
	 */
	protected abstract void startProvider(int i);


	protected abstract void stopProvider();


	public abstract LocationInfo getLastFix();


	/**
	 * Position of the last fix; null while there is none.
	 */
	public Coordinate getLastPosition() {
		LocationInfo fix = getLastFix();
		return fix != null ? fix.getPosition() : null;
	}


  /**
   * One of the STATE_ constants; getState consults it only when no state is forced.
   */
  protected abstract int getStatus();


	public void onPoll() {
		// empty default implementation
	}


	/**
	 * stopProvider runs first, and listeners then see state 7 for the whole dispatch. The finally
	 * restores -1 even if dispatch throws.
	 */
	public void stop() {
		if (running) {
			running = false;
			stopProvider();
			try {
				forcedState = 7;
				dispatchProvider(LocationProvider.this);			
			} finally {
				forcedState = -1;
			}
		}
	}


	/**
	 * Listeners hear the forced state before startProvider, so they learn of the start even if it
	 * then throws; running and bufferSize change only after a successful start.
	 */
	public void activate(int providerType, int forcedState) {
		if (!running) {
			try {
				this.forcedState = forcedState;
				dispatchProvider(LocationProvider.this);			
			} finally {
				this.forcedState = -1;
			}
			startProvider(providerType);
			running = true;
			DeviceInfo.getInstance().bufferSize++;
		}
	}


	public void activateDefault(int providerType) {
		activate(providerType, STATE_INITIALIZING);
	}


	/**
	 * A state forced by activate or stop takes precedence over the subclass status.
	 */
	public int getState() {
		return forcedState != -1 ? forcedState : getStatus();
	}


	public boolean usesOrientation() {
		return false;
	}




	public boolean hasPositionInfo() {
		return false;
	}


	public boolean setFixEnabled(boolean enabled) {
		return false;
	}


	public boolean setAssistEnabled(boolean enabled) {
		return false;
	}


	/**
	 * Clears and switches off a running instance.
	 */
	public static void reset() {
		// Clearing providerInitialized makes the next getInstance read the "gps source" setting
		// again.
		providerInitialized = false;
		if (instance != null) {
			instance.stop();

			if ( instance.listeners != null ) {
				instance.listeners.removeAllElements();
			}

			instance = null;
		}
	}


	public static LocationProvider getInstance() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		initProviderType();
		return createProvider(providerType);
	}


	/**
	 * Returns the existing instance unchanged when its type matches. Otherwise it stops that
	 * instance and builds one for type, carrying the old listeners over when the new one has none.
	 * An unknown type such as PROVIDER_NONE leaves instance null and returns null.
	 */
	public static LocationProvider createProvider(int type) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Vector oldListeners = null;
		if (instance != null && providerType != type) {
			instance.stop();
			oldListeners = instance.listeners;
			instance = null;
		}
		if (instance == null) {
			providerType = type;
			providerInitialized = true;
			switch (providerType) {
				case PROVIDER_MTI:
					instance = new GpsReceiver();
					providerType = PROVIDER_MTI;
					break;
				case PROVIDER_LJRC:
					// The xf class is loaded by name and must have an accessible no-argument
					// constructor.
					Class clazz = Class.forName("unnamed.xf");
					instance = (LocationProvider)clazz.newInstance();
					providerType = PROVIDER_LJRC;
					break;
				case PROVIDER_BT:
					instance = new GpsReceiver("comm:AT5;baudrate=9600", true);
					break;
			}
			if (instance != null) {
				if (oldListeners != null && instance.listeners.size() == 0) {
					instance.listeners = oldListeners;
				}
				// Settings built with the instance are passed to accept once right away, so their
				// stored values take effect at once. "agps" and "use orientation" are not passed;
				// xf reads them when needed.
				PropertyManager.getInstance().defineProperty("alt_adjustment", "" + DeviceInfo2.getInstance().getKey(), new FormField(72, 3, 2, GermanUiStrings.ElevationCorrectionLabel, GermanUiStrings.ElevationCorrectionDescription, null, instance));
				instance.accept("alt_adjustment");
				PropertyManager.getInstance().defineProperty("agps", "true", new FormField(8, 2, 162, GermanUiStrings.AGpsSupportLabel, GermanUiStrings.AGpsSupportDescription));
				PropertyManager.getInstance().defineProperty("use orientation", "true", new FormField(8, 2, 2, GermanUiStrings.UseCompassLabel, GermanUiStrings.CompassDescription));
				PropertyManager.getInstance().defineProperty("coordinate format", "0", new FormField(8, 1, 2, GermanUiStrings.CoordinateFormatLabel, GermanUiStrings.CoordinateFormatDescription, new OptionValidator(Coordinate.formatNames), instance));
				instance.accept("coordinate format");
				final String[] options = DeviceInfo2.getInstance().hasOrientationSensor ?
						new String[] { "GPS", "Luftdruck", "H\u00f6henmodell" } :
						new String[] { "GPS", "H\u00f6henmodell" };
				PropertyManager.getInstance().defineProperty("alt_values", "0",
						new FormField(8, 3, 2, GermanUiStrings.ElevationSourceLabel, GermanUiStrings.ElevationSourceDescription,
								new OptionValidator(options), instance));
				instance.accept("alt_values");
				// Indexes 0 to 3 map in accept to no filter and to filter sizes 10, 30 and 100.
				String options2[] = new String[] { "Kein Filter", "Leichter Filter", "Starker Filter", "Sehr starker Filter" };
				PropertyManager.getInstance().defineProperty("alt_filter", "1",
						new FormField(8, 3, 2, GermanUiStrings.ElevationFilterLabel, GermanUiStrings.ElevationFilterDescription, new OptionValidator(options2), instance));
				instance.accept("alt_filter");
			}
		}
		return instance;
	}


  public static int getProviderType() {
		return providerType;
	}


	public static void toggleBlinkState() {
		long current = System.currentTimeMillis();
		// Flips MapView2.repaintEnabled at most every 500 ms, and only after MapView2.flagY has
		// been set again.
		if (current - lastTickTime > 500 && MapView2.flagY) {
			MapView2.repaintEnabled = !MapView2.repaintEnabled;
			MapView2.flagY = false;
			lastTickTime = current;
		}
	}


	/**
	 * Inserts before the first non-null listener whose priority is not greater, which keeps
	 * descending order and puts a newcomer ahead of equal priorities; for example [5, 3] plus a 3
	 * gives [5, new 3, old 3]. A listener already present is ignored.
	 */
	@Override
	public void addObserver(LocationListener2 listener) {
		synchronized (listeners) {

			if (!listeners.contains(listener)) {
				int insertIndex = 0;
				for (; insertIndex < listeners.size(); insertIndex++) {
					LocationListener2 l = (LocationListener2)listeners.elementAt(insertIndex);
					if (l == null || l.getPriority() > listener.getPriority()) {
						continue;
					} else {
						break;
					}
				}
				listeners.insertElementAt(listener, insertIndex);

			}

		}
	}


	@Override
	public void removeObserver(LocationListener2 listener) {
		synchronized (listeners) {
			listeners.removeElement(listener);
		}

	}


	/**
	 * Timers keep registration order, without duplicates.
	 */
	@Override
	public void addListener(IntervalTimer listener) {
		synchronized (timers) {

			if (!timers.contains(listener)) {
				timers.addElement(listener);
			}

		}
	}


	@Override
	public void removeListener(IntervalTimer listener) {
		synchronized (timers) {
			timers.removeElement(listener);
		}

	}




	/**
	 * Replaces the fix altitude with the first element of the map view's toPixel result when the
	 * altitude is not positive or the second element is below 40, and reports whether it did.
	 * Without a map view or a position nothing changes.
	 */
	private boolean correctAltitude(LocationInfo location) {
		MapController mc = AppState.getInstance().getMapView();
		Coordinate coordinate = location.getPosition();
		if ( mc != null && coordinate != null ) {
			int[] pixel = mc.toPixel( coordinate );
			int projectedAlt = pixel[0];
			int screenHeight = pixel[1];
			if (coordinate.getAltitude() <= 0 || screenHeight < 40) {
				coordinate.setAltitude(projectedAlt);
				return true;
			}
		}
		return false;
	}


	/**
	 * Changes the fix's position in place. The raw altitude goes through the filter with quality
	 * 100 / vertical accuracy (integer division, 1 when unknown), is clamped at 0, and then gets
	 * the offset. For example, vertical accuracy 20 gives 5 and 150 gives 0; altitude -5 with
	 * offset 10 becomes 10.
	 */
	private void applyAltitudeFilter(LocationInfo info, float adj) {
		if ((info == null) || !info.isValid()) {
			return;
		}
		Coordinate position = info.getPosition();
		int value = (int)position.getAltitude();
		int vAccuracy = (int)info.getVerticalAccuracy();
		int quality = vAccuracy > 0 ? 100 / vAccuracy : 1;


		if ( altitudeFilter != null ) {
			value = altitudeFilter.addSample(value, quality);
		}
		if (value < 0) {
			value = 0;
		}
		position.setAltitude(value + adj);
	}



	/**
	 * In elevation-model mode a corrected altitude is final and skips the filter and the offset;
	 * otherwise the GPS altitude is filtered and offset.
	 */
	protected void processFix(LocationInfo fix) {
		// evaluate calibrated altitude
		if (altitudeMode == 2) {
			if (correctAltitude(fix)) {
				return;
			}

			// inaccurate projected altitude:
			// retain GPS altitude
		}
		applyAltitudeFilter(fix, altitudeAdjustment);
	}


	/**
	 * Sends the current fix to all listeners again; failures are only printed.
	 */
	public static void notifyCurrentLocation() {
		if (LocationProvider.instance != null) {
			try {
				instance.dispatchFix(instance.getLastFix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * External GPS state is ignored here; a change to GPS plays the "GPS signal available" sound,
	 * and losing GPS for the temporary or out-of-service state plays the "GPS signal lost" sound.
	 */
	private void updateStateTransition() {
		int state = getState();
		if (state != STATE_EXTERNAL_GPS) {
			if (state != STATE_GPS) {
				CompassHeading.stableCount = 0;
			}
			if (lastState != state) {
				if (state == STATE_GPS) {
					SoundManager.instance.gpsAvailableProfile.play();
				} else if (lastState == STATE_GPS && (state == STATE_TEMPORARY || state == STATE_OUT_OF_SERVICE)) {
					SoundManager.instance.gpsLostProfile.play();
				}
			}
			// Because lastState is not updated for STATE_EXTERNAL_GPS, the next other state is
			// compared with the state before it.
			lastState = state;
		}
	}


	/**
	 * Timers fire only when some fix or state is dispatched, never on their own.
	 */
	private void notifyTimers() {
		for (int i = 0; i < timers.size(); i++) {
			IntervalTimer timer = (IntervalTimer)timers.elementAt(i);
			timer.checkExpired();
		}
	}



	protected void dispatchFix(LocationInfo fix) {
		notifyListeners(this, fix);
	}


	/**
	 * A state-only update: the fix is null, and the provider may be null as well.
	 */
	protected void dispatchProvider(LocationProvider provider) {
		notifyListeners(provider, null);
	}


	/**
	 * An exception from one listener is logged, and the remaining listeners are still called.
	 */
	private void notifyListeners(LocationProvider provider, LocationInfo fix) {
		updateStateTransition();
		notifyTimers();
		LocationListener2 listener = null;
		for (int i = 0; i < listeners.size(); i++) {
			try {
				listener = (LocationListener2)listeners.elementAt(i);
				if (listener != null) {
					listener.onLocationUpdate(provider, fix);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logErrorWithTrace("Notify LocationListener failed! " + listener, e);
			}
		}
	}


	@Override
	public synchronized void accept(String key) {
		if (key.equals("alt_adjustment")) {
			int altMod = PropertyManager.getInstance().getInt("alt_adjustment");
			// Values of 100 or more, or -100 or less, are ignored, and the previous offset stays.
			if (altMod < 100 && altMod > -100) {
				altitudeAdjustment = altMod;
			}
		} else if (key.equals("coordinate format")) {
			Coordinate.defaultFormat = Coordinate.parseFormatCode(PropertyManager.getInstance().getValue("coordinate format"));
		} else if (key.equals("alt_values")) {
			altitudeMode = PropertyManager.getInstance().getInt("alt_values");
			// The base setAssistEnabled does nothing; it has an effect only in a subclass such as
			// xf.
			switch (altitudeMode) {
				case 0: { // GPS
					setAssistEnabled(false);
					break;
				}
				case 1: { // pressure
					// Without an orientation sensor, pressure mode falls through and disables
					// assist like the elevation model, while altitudeMode keeps the value 1.
					if (DeviceInfo2.getInstance().hasOrientationSensor) {
						setAssistEnabled(true);
						break;
					}
					// no break!
				}
				case 2: { // elevation model
					setAssistEnabled(false);
					break;
				}
			}
		} else if (key.equals("alt_filter")) {
			// Other values keep the current filter; each valid choice builds a fresh filter, so
			// earlier samples are lost.
			switch (PropertyManager.getInstance().getInt("alt_filter")) {
				case 0:
					altitudeFilter = null;
					break;
				case 1:
					altitudeFilter = new WeightedAverageFilter(10);
					break;
				case 2:
					altitudeFilter = new WeightedAverageFilter(30);
					break;
				case 3:
					altitudeFilter = new WeightedAverageFilter(100);
					break;
						
			}
		}
	}


  /**
   * 7 is the state that stop() forces during its notification.
   */
  public static boolean isTerminalState(int state) {
		return (state == STATE_OUT_OF_SERVICE || state == 7);
	}


	/**
	 * A missing Bluetooth entry on vendor 5 forces automatic detection; detection tries the phone's
	 * GPS (dv) first, then the external receiver (GpsReceiver), and leaves NONE if neither class
	 * exists.
	 */
	private static void initProviderType() {

		// Setting 1 selects PROVIDER_MTI, 2 selects PROVIDER_BT, and anything else auto-detects.
		// providerInitialized is set here only after auto-detection; for 1 and 2 createProvider
		// sets it. On an exception the error is logged.
		if (!providerInitialized) {
			providerType = PROVIDER_NONE;
			try {
				// The offered option list depends on whether that IMEI system property is present.
				OptionValidator validator = new OptionValidator(System.getProperty("com.sonyericsson.imei") == null ? GermanUiStrings.GpsSourceOptions : GermanUiStrings.GpsSourceOptionsExtended);
				PropertyManager.getInstance().defineProperty("gps source", "0", new FormField(72, 3, DeviceInfo2.getInstance().state | 2, GermanUiStrings.GpsSourceLabel, GermanUiStrings.GpsSourceDescription, validator, PropertyManager.defaultHandler));
				int chosenProvider = PropertyManager.getInstance().getInt("gps source");
				if (DeviceInfo2.isVendor(5) && AppState.find("Bluetooth") == null) {
					chosenProvider = 0;
				}
				if (chosenProvider == 1) {
					providerType = PROVIDER_MTI;
				} else if (chosenProvider == 2) {
					providerType = PROVIDER_BT;
				} else {
					if (providerType == 0) {

						try {
							Class.forName("unnamed.dv");
							providerType = PROVIDER_LJRC;

						} catch (Throwable t) {
							try {
								Class.forName("unnamed.GpsReceiver");
								providerType = PROVIDER_MTI;

							} catch (Throwable t2) {
								providerType = PROVIDER_NONE;
							}
						}
					}
					providerInitialized = true;
				}
			} catch (Exception e) {
				Logger.logErrorWithTrace("LocationProvider init", e);
			}
		}
	}


	@Override
	public String toString() {
		return "LocationProvider";
	}


	/**
	 * Equality compares toString, so any two providers that keep this toString are equal whatever
	 * their class.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null? toString().equals(obj.toString()) : false;
	}


}
