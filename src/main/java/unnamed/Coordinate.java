package unnamed;

/**
 * Position on the WGS-84 ellipsoid: latitude and longitude in degrees, altitude in metres (-1
 * when unknown). The values live in a SimplePosition delegate; a SimplePosition is its own
 * delegate and overrides the accessors and the distance methods.
 */
public class Coordinate {

	/**
	 * Names of the coordinate formats; a format code is the index here plus one (1 DD:MM:SS,
	 * 2 DD:MM.MMMMM, 3 DD.DDDDD, 4 DD:MM:SS.SSS, 5 UTM, 6 CH1903, 7 MGRS).
	 */
	public static final String[] formatNames = {
		"DD:MM:SS", "DD:MM.MMMMM", "DD.DDDDD", "DD:MM:SS.SSS", "UTM", "CH1903", "MGRS (UTMREF)"
	};

	/** Format code used for display, set from the "coordinate format" property. */
	public static int defaultFormat = 1;

	protected Coordinate delegate;

	/**
	 * For subclasses that are their own delegate.
	 */
	protected Coordinate() {
	}

	/**
	 * An undefined point (0, 0, -1), to be filled through the setters.
	 */
	protected Coordinate(boolean undefined) {
		delegate = new SimplePosition();
	}

	public Coordinate(double latitude, double longitude, float altitude) {
		this(true);
		setLatitude(latitude);
		setLongitude(longitude);
		setAltitude(altitude);
	}

	public Coordinate(Coordinate source) {
		this(true);
		copyFrom(source);
	}

	/**
	 * Parses "lat,lon[,alt]"; each angle is decimal degrees or DD:MM[:SS] with optional fractions
	 * and a leading '-'.
	 */
	public Coordinate(String text) {
		this(true);
		String[] parts = StringUtils.split(StringUtils.unwrapParens(text.trim()), ',', -1);
		if (parts.length < 2) {
			throw new IllegalArgumentException(text);
		}
		setLatitude(parseAngle(parts[0]));
		setLongitude(parseAngle(parts[1]));
		setAltitude(parts.length > 2 ? Float.parseFloat(parts[2].trim()) : -1);
	}

	public Coordinate(String latitude, String longitude) {
		this(true);
		setLatitude(parseAngle(latitude));
		setLongitude(parseAngle(longitude));
		setAltitude(-1);
	}

	public double getLatitude() {
		return delegate.getLatitude();
	}

	public double getLongitude() {
		return delegate.getLongitude();
	}

	public float getAltitude() {
		return delegate.getAltitude();
	}

	public void setLatitude(double latitude) {
		delegate.setLatitude(latitude);
	}

	public void setLongitude(double longitude) {
		delegate.setLongitude(longitude);
	}

	public void setAltitude(float altitude) {
		delegate.setAltitude(altitude);
	}

	public boolean isDefined() {
		return delegate.isDefined();
	}

	public boolean isValid() {
		return isDefined();
	}

	public void copyFrom(Coordinate source) {
		setLatitude(source.getLatitude());
		setLongitude(source.getLongitude());
		setAltitude(source.getAltitude());
	}

	public Coordinate copy() {
		return new Coordinate(this);
	}

	/**
	 * Surface distance in metres, without the altitudes.
	 */
	public double greatCircleDistance(Coordinate position) {
		return delegate.greatCircleDistance(position.delegate);
	}

	/**
	 * Distance in metres; where both altitudes are known the height difference is included.
	 */
	public double distance(Coordinate position) {
		return delegate.distance(position.delegate);
	}

	/**
	 * Course to the position in degrees from north, 0 up to below 360.
	 */
	public float bearing(Coordinate position) {
		return delegate.bearing(position.delegate);
	}

	protected double addAltitudeDelta(double horizontal, Coordinate position) {
		float a1 = getAltitude();
		float a2 = position.getAltitude();
		if (a1 == -1 || a2 == -1) {
			return horizontal;
		}
		double dh = a1 - a2;
		return Math.sqrt(horizontal * horizontal + dh * dh);
	}

	/**
	 * Square of the surface distance in square metres.
	 */
	public double squaredDistance(Coordinate position) {
		double d = greatCircleDistance(position);
		return d * d;
	}

	public boolean differsFrom(Coordinate other) {
		return getLatitude() != other.getLatitude() || getLongitude() != other.getLongitude();
	}

	/**
	 * Squared distance with both axes scaled to units of 1/100000 degree of latitude (about 1.1
	 * m); capped at Integer.MAX_VALUE.
	 */
	public int squaredDistanceScaled(Coordinate other) {
		long dy = (long) ((getLatitude() - other.getLatitude()) * 100000);
		long dx = (long) ((getLongitude() - other.getLongitude()) * 100000
				* Math.cos(Math.toRadians(getLatitude())));
		long d = dx * dx + dy * dy;
		return d > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) d;
	}

	/**
	 * True when this point lies in the rectangle spanned by the two corners, edges included.
	 */
	public boolean isWithin(Coordinate corner1, Coordinate corner2) {
		double lat = getLatitude();
		double lon = getLongitude();
		return lat >= Math.min(corner1.getLatitude(), corner2.getLatitude())
				&& lat <= Math.max(corner1.getLatitude(), corner2.getLatitude())
				&& lon >= Math.min(corner1.getLongitude(), corner2.getLongitude())
				&& lon <= Math.max(corner1.getLongitude(), corner2.getLongitude());
	}

	/**
	 * True when this point lies in the triangle of the three corners (in the latitude/longitude
	 * plane), edges included.
	 */
	public boolean isEnclosed(Coordinate a, Coordinate b, Coordinate c) {
		double d1 = side(a, b);
		double d2 = side(b, c);
		double d3 = side(c, a);
		boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
		boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
		return !(negative && positive);
	}

	private double side(Coordinate p1, Coordinate p2) {
		return (getLongitude() - p2.getLongitude()) * (p1.getLatitude() - p2.getLatitude())
				- (p1.getLongitude() - p2.getLongitude()) * (getLatitude() - p2.getLatitude());
	}

	/**
	 * The position in the given format code; the angle formats give "lat,lon", which the
	 * String constructor reads back.
	 */
	public String formatAs(int format) {
		double lat = getLatitude();
		double lon = getLongitude();
		switch (format) {
		case 5:
			return Utm.formatUtm(lat, lon, ' ');
		case 6:
			return Ch1903Projection.toGridString(lat, lon, ' ');
		case 7:
			return Utm.formatUtmRef(lat, lon, true, ' ');
		default:
			return formatCoordinate(lat, format) + "," + formatCoordinate(lon, format);
		}
	}

	/**
	 * Label and value pairs of the position in the default format.
	 */
	public String[] toStringParts() {
		double lat = getLatitude();
		double lon = getLongitude();
		switch (defaultFormat) {
		case 5:
			return Utm.utmComponents(lat, lon);
		case 6:
			return Ch1903Projection.toGridStrings(lat, lon);
		case 7:
			return Utm.utmRefComponents(lat, lon);
		default:
			return new String[] {
				GermanUiStrings.LatitudeLabel, formatCoordinate(lat, defaultFormat),
				GermanUiStrings.LongitudeLabel, formatCoordinate(lon, defaultFormat)
			};
		}
	}

	/**
	 * One "label: value" line per part of the default format, then the altitude when known.
	 */
	public String toLabeledString() {
		String[] parts = toStringParts();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i + 1 < parts.length; i += 2) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(parts[i]).append(": ").append(parts[i + 1]);
		}
		if (getAltitude() != -1) {
			sb.append('\n').append(GermanUiStrings.HeightLabel).append(": ").append((int) getAltitude()).append('m');
		}
		return sb.toString();
	}

	/**
	 * The position in the default format, followed by the altitude when known.
	 */
	public String toStringWithAltitude() {
		String s = formatAs(defaultFormat);
		if (getAltitude() != -1) {
			s = s + " " + (int) getAltitude() + "m";
		}
		return s;
	}

	/**
	 * "lat,lon,alt" in decimal degrees; the String constructor reads it back.
	 */
	public String toString() {
		return getLatitude() + "," + getLongitude() + "," + getAltitude();
	}

	/**
	 * Format code for the stored index of the "coordinate format" choice; 1 when unreadable.
	 */
	public static int parseFormatCode(String value) {
		try {
			int code = Integer.parseInt(value.trim()) + 1;
			if (code >= 1 && code <= formatNames.length) {
				return code;
			}
		} catch (Exception e) {
		}
		return 1;
	}

	/**
	 * One angle in an angle format: 1 DD:MM:SS, 2 DD:MM.MMMMM, 3 DD.DDDDD, 4 DD:MM:SS.SSS.
	 */
	public static String formatCoordinate(double value, int format) {
		boolean negative = value < 0;
		if (negative) {
			value = -value;
		}
		StringBuffer sb = new StringBuffer();
		long u;
		switch (format) {
		case 1:
			u = Math.round(value * 3600);
			sb.append(u / 3600).append(':');
			appendPadded(sb, (u % 3600) / 60, 2);
			sb.append(':');
			appendPadded(sb, u % 60, 2);
			break;
		case 2:
			u = Math.round(value * 60 * 100000);
			sb.append(u / 6000000).append(':');
			appendPadded(sb, (u % 6000000) / 100000, 2);
			sb.append('.');
			appendPadded(sb, u % 100000, 5);
			break;
		case 3:
			u = Math.round(value * 100000);
			sb.append(u / 100000).append('.');
			appendPadded(sb, u % 100000, 5);
			break;
		case 4:
			u = Math.round(value * 3600 * 1000);
			sb.append(u / 3600000).append(':');
			appendPadded(sb, (u % 3600000) / 60000, 2);
			sb.append(':');
			appendPadded(sb, (u % 60000) / 1000, 2);
			sb.append('.');
			appendPadded(sb, u % 1000, 3);
			break;
		default:
			throw new IllegalArgumentException("unsupported format " + format);
		}
		if (negative && u != 0) {
			sb.insert(0, '-');
		}
		return sb.toString();
	}

	private static void appendPadded(StringBuffer sb, long value, int digits) {
		String s = String.valueOf(value);
		for (int i = s.length(); i < digits; i++) {
			sb.append('0');
		}
		sb.append(s);
	}

	/**
	 * Degrees from "D[.d]", "D:M[.m]" or "D:M:S[.s]", with an optional leading '-'.
	 */
	static double parseAngle(String text) {
		text = text.trim();
		boolean negative = text.startsWith("-");
		if (negative) {
			text = text.substring(1);
		}
		String[] parts = StringUtils.split(text, ':', -1);
		double result = 0;
		double unit = 1;
		for (int i = 0; i < parts.length; i++) {
			result += Double.parseDouble(parts[i].trim()) / unit;
			unit *= 60;
		}
		return negative ? -result : result;
	}
}
