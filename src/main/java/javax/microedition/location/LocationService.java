/*
 * Requests GPS location updates and follows GPS status, keeping a status code in f, the last
 * location in c and satellite counts in bundle d or e. Each location, status change or provider
 * loss becomes a LocationFix, or null, passed through a(LocationFix) to j when j is set. onCreate
 * must run before onStart, because onStart needs the manager a and provider name h. onDestroy
 * removes whichever status listener onStart registered, choosing it by whether k is set.
 */
package javax.microedition.location;

import android.app.Service;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import unnamed.LocationBinder;
import unnamed.LocationFix;
import unnamed.dv;

/**
 * Tracks GPS fixes and provider status and passes each update to a(LocationFix), which hands it on
 * to the provider that bound the service.
 */
public class LocationService extends Service implements GpsStatus.Listener, LocationListener {
	/**
	 * The same binder instance is returned by every onBind call.
	 */
	private final IBinder i = new LocationBinder(this);
	
	public LocationService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return i;
	}

	LocationManager a;
	Location c;
	String h;
	// 1 = available, 2 = temporarily unavailable, 3 = out of service
	int f;
	GpsStatus b;
	
	@Override
	public void onCreate() {
		if (a == null) {
			a = (LocationManager)getSystemService(LOCATION_SERVICE);
		}
		if (h == null) {
			h = LocationManager.GPS_PROVIDER;
		}
	}

	public void onStart(Intent intent, int startId) {
		// Updates arrive at most every 1000 ms, and a minimum distance of 0 means they are not
		// filtered by movement.
		a.requestLocationUpdates(h, 1000, 0, this);
		if (Build.VERSION.SDK_INT >= 24) {
			// Android 12 refuses GpsStatus listeners; the GNSS status callback reports the same events.
			k = new GnssStatus.Callback() {
				@Override
				public void onStarted() {
					onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
				}

				@Override
				public void onStopped() {
					onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
				}

				@Override
				public void onFirstFix(int ttffMillis) {
					onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
				}

				@Override
				public void onSatelliteStatusChanged(GnssStatus status) {
					// counted as in onGpsStatusChanged, from the GNSS status itself
					if (d == null) {
						if (e == null) {
							e = new Bundle();
						}
						e.putInt(g, status.getSatelliteCount());
					}
				}
			};
			a.registerGnssStatusCallback(k);
		} else {
			a.addGpsStatusListener(this);
		}
	}
	
	@Override
	public void onDestroy() {
		a.removeUpdates(this);
		if (k != null) {
			a.unregisterGnssStatusCallback(k);
		} else {
			a.removeGpsStatusListener(this);
		}
	}

	/** The GNSS status callback registered on Android 7 and later. */
	private GnssStatus.Callback k;

	/**
	 * Key under which satellite counts are read from provider extras and written into e.
	 */
	public final String g = "satellites";
	/**
	 * Extras from onStatusChanged that carry a satellite value; once set they take priority, and
	 * the satellite handlers stop updating e.
	 */
	Bundle d;
	/**
	 * Bundle created on the first satellite report, holding the count under key g; it is used only
	 * while d is null.
	 */
	Bundle e;

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			// A first fix marks the status as available and re-sends the last stored location, or
			// null if none has arrived yet.
			f = 1;
			LocationFix fix = null;
			if (c != null) {
				fix = new LocationFix(c, f == 1);
			}
			a(fix);
			break;
		case GpsStatus.GPS_EVENT_STARTED:
			f = 2;
			a(null);
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			f = 3;
			a(null);
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if (d == null) {
				// getGpsStatus fills the passed object and returns it, so b is reused on later
				// calls.
				b = a.getGpsStatus(b);
				if (b != null) {
					Iterable<GpsSatellite> satlist = b.getSatellites();
					int satellites = 0;
					// The satellites are only counted; for example, five entries give satellites =
					// 5.
					for (@SuppressWarnings("unused") GpsSatellite gpsSat:satlist) {
						satellites++;
					}
					if (e == null) {
						e = new Bundle();
					}
					e.putInt(g, satellites);
				}
			}
			break;
		}
	}

	/** The provider that receives the updates; set while it is bound. */
	public dv j;

	public void a(LocationFix fix) {
		if (j != null) {
			j.a(fix);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		if (d != null) {
			// The fix is marked available only when f is 1; the satellite bundle comes from d when
			// the provider supplied one, otherwise from e, which may still be null.
			a(new LocationFix(location, f == 1, d));
		} else {
			a(new LocationFix(location, f == 1, e));
		}
		// c is stored after forwarding, so a later first-fix event re-sends this location.
		c = location;
	}

	@Override
	public void onProviderDisabled(String provider) {
		a(null);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// d is replaced only by extras that hold a non-null value under the satellite key;
		// otherwise it keeps its previous value.
		if (extras != null && extras.containsKey(g)) {
			Object sats = extras.get(g);
			if (sats != null) {
				d = extras;
			}
		}
		switch (status) {
		case android.location.LocationProvider.OUT_OF_SERVICE:
			f = 3;
			break;
		case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:
			f = 2;
			break;
		case android.location.LocationProvider.AVAILABLE:
			f = 1;
			break;
		}
		LocationFix fix = null;
		// The provider's last known location replaces c and is sent with the new status; null is
		// sent if none is known.
		c = a.getLastKnownLocation(h);
		if (c != null) {
			fix = new LocationFix(c, f == 1);
		}
		if (fix != null && d != null) {
			fix.setExtras(d);
		}
		a(fix);
	}
}
