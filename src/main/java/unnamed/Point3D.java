package unnamed;

/**
 * Position held in floats: latitude and longitude in degrees, altitude in metres. Distances and
 * bearings are taken on a sphere with the mean earth radius.
 */
public class Point3D {

	/** Mean radius of the WGS-84 ellipsoid in metres. */
	public static final double EARTH_RADIUS = 6371008.8;

	private float latitude;
	private float longitude;
	private float altitude;

	public Point3D(float latitude, float longitude, float altitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getAltitude() {
		return altitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	/**
	 * Distance along the surface in metres (haversine formula); the altitudes are not used.
	 */
	public double greatCircleDistance(Point3D to) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(to.longitude - longitude);
		double sinLat = Math.sin(dLat / 2);
		double sinLon = Math.sin(dLon / 2);
		double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		return 2 * EARTH_RADIUS * MathUtils.asin(Math.sqrt(Math.min(1.0, h)));
	}

	/**
	 * Initial course from this point to the other, in degrees clockwise from north, 0 up to
	 * below 360.
	 */
	public float bearing(Point3D to) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(to.latitude);
		double dLon = Math.toRadians(to.longitude - longitude);
		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double deg = Math.toDegrees(MathUtils.atan2(y, x));
		if (deg < 0) {
			deg += 360;
		}
		return deg >= 360 ? 0 : (float) deg;
	}
}
