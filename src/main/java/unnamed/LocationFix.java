package unnamed;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * One fix of the phone's location service: the Android location, whether the provider was
 * available when it came, and the provider's extras (e.g. "satellites").
 */
public class LocationFix {

	/** Location method of a fix measured by the terminal's own satellite receiver. */
	public static final int MTE_SATELLITE_TERMINALBASED = 0x00010001;
	/** Location method of a fix worked out by the network. */
	public static final int MTY_NETWORKBASED = 0x00020000;

	private final Location location;
	private final boolean valid;
	private Bundle extras;

	public LocationFix(Location location, boolean valid) {
		this(location, valid, null);
	}

	public LocationFix(Location location, boolean valid, Bundle extras) {
		this.location = location;
		this.valid = valid;
		this.extras = extras;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public boolean isValid() {
		return valid && location != null;
	}

	/**
	 * Altitude and accuracies are NaN where the location has none.
	 */
	public RawPosition getRawPosition() {
		return new RawPosition(location.getLatitude(), location.getLongitude(),
				location.hasAltitude() ? (float) location.getAltitude() : Float.NaN,
				location.hasAccuracy() ? location.getAccuracy() : Float.NaN,
				location.hasVerticalAccuracy() ? location.getVerticalAccuracyMeters() : Float.NaN);
	}

	/**
	 * The extra of that name as text, null where the provider gave none.
	 */
	public String getExtra(String key) {
		Object value = extras != null ? extras.get(key) : null;
		return value != null ? value.toString() : null;
	}

	/** Course over ground in degrees, NaN if unknown. */
	public float getCourse() {
		return location.hasBearing() ? location.getBearing() : Float.NaN;
	}

	/** Ground speed in m/s, NaN if unknown. */
	public float getSpeed() {
		return location.hasSpeed() ? location.getSpeed() : Float.NaN;
	}

	public long getTimestamp() {
		return location.getTime();
	}

	/**
	 * The location method: satellite fixes of the GPS provider, network-based otherwise.
	 */
	public int getState() {
		return LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? MTE_SATELLITE_TERMINALBASED : MTY_NETWORKBASED;
	}
}
