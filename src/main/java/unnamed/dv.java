package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.os.IBinder;

import javax.microedition.location.LocationService;
import javax.microedition.midlet.MIDlet;

/**
 * Location provider on the phone's GPS: it starts and binds LocationService, which hands each fix
 * on to a(LocationFix), and passes the fixes to its listener. States as in LocationService:
 * 1 = available, 2 = temporarily unavailable, 3 = out of service.
 */
public class dv implements ServiceConnection {

	private final Context context;
	private GpsListenerBase listener;
	private LocationService service;
	private boolean started;
	private LocationFix lastFix;

	private dv(Context context) {
		this.context = context;
	}

	/**
	 * Null where the phone has no GPS. With assistance asked for and costs allowed, the GPS is
	 * told to fetch fresh assistance data.
	 */
	public static dv create(LocationCriteria criteria) {
		Context context = MIDlet.a();
		if (context == null) {
			return null;
		}
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null || !manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
			return null;
		}
		if (criteria != null && criteria.assistEnabled && criteria.costAllowed) {
			try {
				manager.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", null);
			} catch (Exception e) {
				Logger.logErrorWithTrace("A-GPS", e);
			}
		}
		return new dv(context.getApplicationContext());
	}

	/**
	 * A listener starts the GPS; null stops it. The location service itself reports every second.
	 */
	public void requestUpdates(GpsListenerBase listener, int interval, int timeout, int maxAge) {
		this.listener = listener;
		if (listener != null) {
			start();
		} else {
			stop();
		}
	}

	private synchronized void start() {
		if (!started) {
			started = true;
			Intent intent = new Intent(context, LocationService.class);
			context.startService(intent);
			context.bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Switches the GPS off; requestUpdates with a listener switches it on again.
	 */
	public synchronized void stop() {
		if (started) {
			started = false;
			if (service != null) {
				service.j = null;
				service = null;
			}
			context.unbindService(this);
			context.stopService(new Intent(context, LocationService.class));
		}
	}

	public LocationFix getLastFix() {
		return lastFix;
	}

	public int getState() {
		return lastFix != null && lastFix.isValid() ? 1 : started ? 2 : 3;
	}

	/**
	 * A fix from the location service; null when the provider's state changed without one.
	 */
	public void a(LocationFix fix) {
		if (fix != null) {
			lastFix = fix;
		}
		GpsListenerBase l = listener;
		if (l != null) {
			l.onLocation(this, fix);
		}
	}

	@Override
	public synchronized void onServiceConnected(ComponentName name, IBinder binder) {
		if (started && binder instanceof LocationBinder) {
			service = ((LocationBinder) binder).getService();
			service.j = this;
		}
	}

	@Override
	public synchronized void onServiceDisconnected(ComponentName name) {
		service = null;
	}
}
