package unnamed;

import android.os.Binder;

import javax.microedition.location.LocationService;

/**
 * What LocationService hands to a client that binds it: the running service itself.
 */
public class LocationBinder extends Binder {

	private final LocationService service;

	public LocationBinder(LocationService service) {
		this.service = service;
	}

	public LocationService getService() {
		return service;
	}
}
