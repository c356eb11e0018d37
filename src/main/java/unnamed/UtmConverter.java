/*
 * Converts a latitude and longitude in degrees to UTM northing, easting, zone number and latitude
 * band letter on a chosen reference ellipsoid. The single public method normalizes the longitude,
 * picks the zone (including the Norway and Svalbard exceptions), evaluates the transverse Mercator
 * series with scale factor 0.9996 and false easting 500000, and hands the result to a
 * UtmCoordinate. latitudeBand supplies the band letter from the unconverted latitude.
 */
package unnamed;

/**
 * Nicht vollständiger UTM-Konverter (Lat/Lng nach UTM).
 */
public class UtmConverter {

	/**
	 * To utm coordinate.
	 * 
	 * @param refEllipsoid
	 *            Nummer des Referenz-Ellipsoids
	 * @param la
	 *            Breitengrad in Grad
	 * @param lo
	 *            Längengrad in Grad
	 * @return the utm coordinate
	 */
	public static UtmCoordinate toUtmCoordinate(int refEllipsoid, float la, float lo) {
		double latitude = la;
		double longitude = lo;
		Ellipsoid ellipsoid = Ellipsoids.getEllipsoid(refEllipsoid);
		double a = ellipsoid.semiMajorAxis;
		double e = ellipsoid.eccentricitySquared;

		double e1sq = e / (1.0 - e);

		double cmeridian;

		latitude = latitude * (Math.PI / 180.0);
		{
			double longitudeMid = 180.0 + longitude;
			// Wraps the longitude by whole turns, e.g. lo = 190 gives num = 1 and longitude = 370
			// - 360 - 180 = -170.
			int num = (int) ((longitude + 180.0) / 360.0); 	
			longitude = longitudeMid - (num * 360) - 180.0;
		}
		double longitudeDeg = longitude;
		longitude = longitude * (Math.PI / 180.0);

		// Six-degree zones counted from -180, e.g. longitude 7.5 gives (int) 31.25 + 1 = 32.
		int zoneNumber = ((int) ((180.0 + longitudeDeg) / 6.0)) + 1;

		// Uses the original float la, not the radian latitude, for the Norway zone 32 exception.
		if (la >= 56.0 && la < 64.0 && longitudeDeg >= 3.0 && longitudeDeg < 12.0) {
			zoneNumber = 32;
		}

		// Special zones for Svalbard
		if (la >= 72.0 && la < 84.0) {
			if (longitudeDeg >= 0.0 && longitudeDeg < 9.0) {
				zoneNumber = 31;
			} else if (longitudeDeg >= 9.0 && longitudeDeg < 21.0) {
				zoneNumber = 33;
			} else if (longitudeDeg >= 21.0 && longitudeDeg < 33.0) {
				zoneNumber = 35;
			} else if (longitudeDeg >= 33.0 && longitudeDeg < 42.0) {
				zoneNumber = 37;
			}
		}
		//+3 puts origin in middle of zone
		cmeridian = ((zoneNumber - 1) * 6 - 180 + 3) * (Math.PI / 180.0);
		//flot N=a/(sqrt(1-e*(sin(lat)^2)))
		double n1 = a / Math.sqrt(1.0 - e * Math.sin(latitude) * Math.sin(latitude));
		// t1 (tan squared) and l1 (second eccentricity squared times cos squared) feed both the
		// northing and easting series below.
		double t1 = Math.tan(latitude)* Math.tan(latitude);
		double l1 = e1sq * Math.cos(latitude) * Math.cos(latitude);
		
		// flot L=(longitude-cmeridian)*cos(lat)
		double l = (longitude - cmeridian) * Math.cos(latitude);
		
		// flot M=a*((1-e/4-3*(e^2)/64-5*(e^3)/256)*lat-(3*e/8+3*(e^2)/32+45*(e^3)/1024)*sin(2*lat)+(15*(e^2)/256+45*(e^3)/1024)*sin(4*lat)-(35*(e^3)/3072)*sin(6*lat))
		double m1 = a * ((1.0 - e / 4.0 - 3.0 * e * e / 64.0 - 5.0 * e * e * e / 256.0) * latitude
				- (3.0 * e / 8.0 + 3.0 * e * e / 32.0 + 45.0 * e * e * e / 1024.0) * Math.sin(2.0 * latitude)
				+ (15.0 * e * e / 256.0 + 45.0 * e * e * e / 1024.0) * Math.sin(4.0 * latitude) - ((e * (35.0 * e * e)) / 3072.0) * Math.sin(6.0 * latitude));
		// flot Nordkoordinate=k0*(M+tan(lat)*N*(L^2/2+(5-t1+9*l1+4*l2)*L^4/24+(61-58*t1+t2+600*l1-330*e1sq)*L^6/720))
		float n = (float) (0.9996 * (m1 + Math.tan(latitude) * n1 * ((l * l) / 2.0 + (5.0 - t1 + 9.0 * l1 + 4.0 * l1 * l1) * (l * l * l * l) / 24.0 + (61.0 - 58.0 * t1 + t1 * t1 + 600.0 * l1 - 330.0 * e1sq) * (l * l * l * l * l * l) / 720.0)));
		// The southern hemisphere gets a false northing of 10,000,000 m so that northings stay
		// positive.
		n = latitude < 0 ? n + 10000000 : n;

		// flot Ostkoordinate=k0*N*(L+(1-t1+l1)*L^3/6+(5-18*t1+t2+72*l1-58*e1sq)*L^5/120)+500000
		float e1 = (float) (0.9996 * n1 * (l + ((1.0 - t1 + l1) * (l * l * l)) / 6.0 + ((5.0 - (18.0 * t1) + (t1 * t1) + (72.0 * l1) - (58.0 * e1sq)) * (l * l * l * l * l)) / 120.0) + 500000.0);

		// The northing comes before the easting in this constructor call.
		return new UtmCoordinate(n, e1, zoneNumber, latitudeBand(la));
	}

	/**
	 * @param lat Breitengrad in Grad
	 * @return Buchstabe des Breitenbands, 'Z' außerhalb von -80 bis 84 Grad
	 */
	private static char latitudeBand(double lat) {
		// Holds a character code: 88 is 'X' and 67 is 'C'. 'I' (73) and 'O' (79) are skipped, and
		// the default 90 ('Z') is kept above 84 or below -80 degrees.
		int ll = 90;
		if (84 >= lat && lat >= 72) {
			// X
			ll = 88;
		} else if (72 > lat && lat >= 64) {
			// W
			ll = 87;
		} else if (64 > lat && lat >= 56) {
			// V
			ll = 86;
		} else if (56 > lat && lat >= 48) {
			// U
			ll = 85;
		} else if (48 > lat && lat >= 40) {
			// T
			ll = 84;
		} else if (40 > lat && lat >= 32) {
			// S
			ll = 83;
		} else if (32 > lat && lat >= 24) {
			// R
			ll = 82;
		} else if (24 > lat && lat >= 16) {
			// Q
			ll = 81;
		} else if (16 > lat && lat >= 8) {
			// P
			ll = 80;
		} else if (8 > lat && lat >= 0) {
			// N
			ll = 78;
		} else if ((0 > lat && lat >= -8)) {
			// M
			ll = 77;
		} else if ((-8 > lat && lat >= -16)) {
			// L
			ll = 76;
		} else if ((-16 > lat && lat >= -24)) {
			// K
			ll = 75;
		} else if ((-24 > lat && lat >= -32)) {
			// J
			ll = 74;
		} else if ((-32 > lat && lat >= -40)) {
			// H
			ll = 72;
		} else if ((-40 > lat && lat >= -48)) {
			// G
			ll = 71;
		} else if ((-48 > lat && lat >= -56)) {
			// F
			ll = 70;
		} else if ((-56 > lat && lat >= -64)) {
			// E
			ll = 69;
		} else if ((-64 > lat && lat >= -72)) {
			// D
			ll = 68;
		} else if ((-72 > lat && lat >= -80)) {
			// C
			ll = 67;
		}
		// Each band spans 8 degrees except X, which also covers exactly 84 degrees.
		return (char) ll;
	}
}
