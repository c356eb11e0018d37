/*
 * LocationProvider backed by a dv source. startProvider obtains the source with LocationCriteria
 * and registers a GpsListener2, and each callback schedules an NmeaFixParser. That parser builds a
 * SimpleLocationFix through createFix, merges NMEA details with applyFixDetails and dispatches the
 * result. fixQuality is the reported state and is moved by the listener, startProvider and
 * stopProvider. When the source is also a Switchable, it is kept as gpsProvider for enabling,
 * assist and warnings.
 */
package unnamed;

public class xf extends LocationProvider implements Runnable {

	Switchable gpsProvider;
	dv locationProvider;

	/**
	 * True when that IMEI system property is absent. It is cleared when the criteria-based source
	 * cannot be created, which also makes createFix drop the course.
	 */
	private boolean agpsAllowed;
	private boolean altitudeAvailable;

	GpsListenerBase listener;
	// to parse nmea data
	NmeaReader nmeaParser;

	/**
	 * Consecutive invalid fixes seen by GpsListener2, from 0 to 2.
	 */
	int fixCount;
	/**
	 * Consecutive NmeaFixParser runs without a fix.
	 */
	int noFixCount;
	private boolean wasActive;
	LocationInfo lastFix;

	// qualified fix state
	int fixQuality;
	private boolean useProviderState;
	private RawPosition lastRawFix;


	@Override
	public boolean setFixEnabled(boolean enabled) {
		return gpsProvider != null ? gpsProvider.setEnabled(enabled) : false;
	}


	@Override
	public boolean setAssistEnabled(boolean enabled) {
		return gpsProvider != null ? gpsProvider.setSelected(enabled) : false;
	}


	/**
	 * Warns once when the state leaves STATE_GPS: GPS, GPS, TEMPORARY shows one warning, and later
	 * non-GPS polls show none until GPS returns.
	 */
	@Override
	public void onPoll() {
		boolean active = getState() == LocationProvider.STATE_GPS;

		if (!active && wasActive) {
			wasActive = false;
			showConnectionWarning();
		}

		wasActive = active;
	}


	/**
	 * Only the first applicable message is posted; reset() is called only when the source is
	 * enabled and selected.
	 */
	private void showConnectionWarning() {
		if (gpsProvider != null) {
			if (!gpsProvider.isEnabled()) {
				Dialogs.postToast(GermanUiStrings.NoteTitle, GermanUiStrings.EnableGpsSystemMessage, false);
			} else if (!gpsProvider.isSelected()) {
				Dialogs.postToast(GermanUiStrings.NoteTitle, GermanUiStrings.AllowGpsPermissionMessage, false);
			} else if (gpsProvider.reset()) {
				Dialogs.postToast(GermanUiStrings.NoteTitle, GermanUiStrings.LocationFailedIPhoneMessage, false);
			}
		}
	}


	private void attachSwitchable() {
		if (locationProvider != null && locationProvider instanceof Switchable) {
			gpsProvider = (Switchable)locationProvider;
			showConnectionWarning();
		}
	}


	/**
	 * Without a source the state is out of service; otherwise it is fixQuality unless
	 * useProviderState is set.
	 */
	@Override
	protected int getStatus() {
		return locationProvider == null ? STATE_OUT_OF_SERVICE : useProviderState? locationProvider.getState() : fixQuality;
	}




	public xf() {
		fixQuality = STATE_OUT_OF_SERVICE;
		nmeaParser = new NmeaReader();
		wasActive = false;
		agpsAllowed = (System.getProperty("com.sonyericsson.imei") == null);
    }


	/**
	 * Converts the source's last fix anew on each call and runs processFix on it, so every call
	 * feeds the altitude filter another sample.
	 */
	@Override
	public LocationInfo getLastFix() {
		LocationInfo fix = null;
		if (locationProvider != null) {
			LocationFix ljrcFix = locationProvider.getLastFix();
			if (ljrcFix != null && ljrcFix.isValid()) {
				fix = createFix(ljrcFix);
				instance.processFix(fix);
			}
		}
		return fix;
	}


	@Override
	public boolean usesOrientation() {
		boolean result = false;
		try {
			result =  PropertyManager.getInstance().getBoolean("use orientation");
		} catch (Exception e) {
		}
		return result;
	}


	@Override
	public boolean hasPositionInfo() {
		return listener != null;
	}


	/**
	 * The first start builds the source, preferring criteria with cost and assist when agpsAllowed
	 * and falling back to no criteria; later starts only register the listener again. Any failure
	 * is rethrown unchecked, so activate leaves running false.
	 */
	@Override
	protected void startProvider(int providerType) {
		try {
			fixCount = 0;
			if ( locationProvider == null ) {

				SensorConfig sensorConfig;
				if ( PropertyManager.getInstance().getInt("direction pointer") == 4 || PropertyManager.getInstance().getInt("compass") != 0 ) {
					sensorConfig = new SensorConfig(0, false, 0, 0);
				} else {
					sensorConfig = new SensorConfig(0, true, 0, 0);
				}

				LocationCriteria criteria = new LocationCriteria();

				listener = new GpsListener2(xf.this);
				if (agpsAllowed) {
					criteria.setCostAllowed(PropertyManager.getInstance().getBoolean("agps"));
					criteria.setAssistEnabled(true);
					criteria.setAltitudeRequired(true);
					if (DeviceInfo2.getInstance().hasFlag(2)) {
						criteria.setPreferredAccuracy(3);
					}
					locationProvider = dv.create(criteria);
					attachSwitchable();
				}
				if (locationProvider == null) {
					locationProvider = dv.create((LocationCriteria)null);
					attachSwitchable();
					agpsAllowed = false;

				}

				if (locationProvider == null) {
					throw new Exception("No LocationProvider found!");
				}
				locationProvider.requestUpdates(listener, 1, -1, -1);
				fixQuality = STATE_TEMPORARY;
				// Applied again now that gpsProvider may be set; when createProvider first applied
				// it there was no source, so setAssistEnabled did nothing.
				accept("alt_values");
				altitudeAvailable = sensorConfig != null && sensorConfig.isUsable();
			} else {
				locationProvider.requestUpdates(listener, 1, -1, -1);
				if (fixQuality == STATE_OUT_OF_SERVICE) {
					fixQuality = STATE_TEMPORARY;
				}
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	@Override
	public void run() {
		instance.dispatchFix(null);
	}


	/**
	 * Locks the listeners list, the same lock addObserver and removeObserver take, while stopping
	 * the source; the source is not stopped when device flag 4 is set.
	 */
	public void resetProvider() {
		if (listeners != null && locationProvider != null) {
			synchronized (listeners) {
				if (!DeviceInfo2.getInstance().hasFlag(4)) {

					locationProvider.stop();
				}
			}
		}
	}


	/**
	 * References are cleared before the null fix goes out, so listeners see STATE_OUT_OF_SERVICE;
	 * the forced state 7 of stop() comes only afterwards.
	 */
	@Override
	protected void stopProvider() {
		synchronized (listeners) {
			if ( locationProvider != null ) {
				resetProvider();
				locationProvider.requestUpdates(null, 0, 0, 0);
				fixQuality = STATE_OUT_OF_SERVICE;
				listener = null;
				locationProvider = null;
				gpsProvider = null;
				instance.dispatchFix(null);

				AppState.initialize();
			}
		}

	}


	/**
	 * Overwrites course, speed and accuracy only with usable values: course in (0, 360], speed and
	 * accuracy above 0, never NaN. It changes fix in place and returns it.
	 */
	LocationInfo applyFixDetails(LocationInfo location, GpsFix fix) {
		fix.setPosition(location.getPosition());
		float course = location.getCourse();
		float speed = location.getSpeed();
		float accuracy = location.getAccuracy();
		if ( !Float.isNaN( course ) && course > 0 && course <= 360 ) {
			fix.course = course;
		}
		if ( !Float.isNaN( speed) && speed > 0 ) {
			fix.setSpeed(speed);
		}
		if ( !Float.isNaN( accuracy ) && accuracy > 0 ) {
			fix.setPrecision(accuracy);
		}
		return fix;
	}


	LocationInfo createFix(LocationFix ljrcFix) {
		LocationInfo fix = null;
		RawPosition rp = ljrcFix.getRawPosition();
		double latitude = rp.getLatitude();
		double longitude = rp.getLongitude();
		// Fixes within 0.1 degrees of both the equator and the prime meridian are rejected as empty
		// and give null.
		if ( !( (latitude < 0.1 && latitude > -0.1) && (longitude < 0.1 && longitude > -0.1) ) ) {

			// -1 marks an unknown count, which switches SimpleLocationFix.getQuality to grading by
			// accuracy alone.
			int satellites = -1;

			String s = ljrcFix.getExtra("satellites");
			if ( s != null ) {
				try {
					satellites = Integer.parseInt(s);
				} catch (Exception e) {
				}
			}
			Coordinate pos = new Coordinate( new SimplePosition(rp).copy() );

			float course = agpsAllowed ? ljrcFix.getCourse() : -1;
			float speed = ljrcFix.getSpeed();

			long time = ljrcFix.getTimestamp();
			float accuracy = rp.getHorizontalAccuracy();
			float verticalAccuracy = rp.getVerticalAccuracy();

			// NaN accuracies become 0, which getQuality treats as no accuracy.
			if ( Float.isNaN( accuracy ) ) {
				accuracy = 0;
			}

			if ( Float.isNaN( verticalAccuracy ) ) {
				verticalAccuracy = 0;
			}
			lastRawFix = rp;
			int quality = ljrcFix.getState();
			return new SimpleLocationFix( xf.this, time, accuracy, verticalAccuracy, pos, course, speed, satellites, quality );
		}
		return fix;
	}
	
}
