/*
 * Receives location callbacks from the owning xf's source and turns each one into work for that
 * owner. A valid fix schedules an NmeaFixParser, repeated invalid fixes move the owner to
 * STATE_TEMPORARY, and a missing global LocationProvider instance detaches and clears the owner.
 * The owner's fixCount, fixQuality and provider references are read and written here directly.
 */
package unnamed;

class GpsListener2 extends GpsListenerBase {

	final xf owner;

	
	GpsListener2(xf owner) {
		this.owner = owner;
	}

	@Override
	public void onLocation(dv provider, LocationFix ljrcFix) {
		// With no global instance left, the callback only detaches: requestUpdates with a null
		// listener unregisters, and the owner's references are cleared as its stopProvider does.
		if ( LocationProvider.instance == null ) {
			if (owner.locationProvider != null) {
				owner.locationProvider.requestUpdates(null, 0, 0, 0);
				owner.fixQuality = LocationProvider.STATE_OUT_OF_SERVICE;
				owner.listener = null;
				owner.locationProvider = null;
				owner.gpsProvider = null;
			}
		}else {
			RawPosition rp = null;

			LocationProvider.toggleBlinkState();

			try {
				if ( CompassHeading.isEnabled() ) {
					CompassHeading.smoothHeading(SensorConfig.getInstance().getValue());
				}
			} catch (Exception e) {
			}

			if (ljrcFix != null) {
				// check for valid coordinates
				try {
					rp = ljrcFix.getRawPosition();
				} catch (Exception e) {}

				if (rp != null && ljrcFix.isValid()) {
					owner.fixCount = 0;
					// A fix whose raw state is 0x20000 is reported as STATE_EXTERNAL_GPS, any
					// other valid fix as STATE_GPS; both tasks here use key 123.
					owner.fixQuality = ljrcFix.getState() == 0x20000? LocationProvider.STATE_EXTERNAL_GPS : LocationProvider.STATE_GPS;
					TaskExecutor.executeOnKey(new NmeaFixParser(owner, ljrcFix), 123);

				} else if (owner.fixCount < 2) {
					// tolerate a few empty fixes to make sure receiver is really not ready
					owner.fixCount++;
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				} else  {
					// Reached on the third invalid fix in a row, when fixCount is already 2. The
					// cast needs the global instance to be an xf, and its run() dispatches a null
					// fix.
					if (LocationProvider.instance != null) {
						owner.fixCount = 0;
						owner.fixQuality = LocationProvider.STATE_TEMPORARY;  // receiver connected, still searching for a fix
						TaskExecutor.executeOnKey((xf) LocationProvider.instance, 123);
					}
				}
			} else {
				// A null fix with a null provider is passed on as a state-only update with no
				// provider; otherwise the global instance is passed on.
				if (provider == null) {

					LocationProvider.instance.dispatchProvider(null);
				} else {
					if (LocationProvider.instance != null) {
						LocationProvider.instance.dispatchProvider(LocationProvider.instance);
					}
				}
			}

		}

	}
}
