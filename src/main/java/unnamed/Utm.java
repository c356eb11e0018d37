package unnamed;

/**
 * Implementierung der universalen transversalen Mercatorprojektion
 */
public class Utm extends Projection {

	/**
	 * Shared WGS84 instance created on first use by toUtm or fromUtm. fromUtm rewrites its central
	 * meridian and false easting on each call.
	 */
	private static Utm instance;

	// Konstanten
	private static char[][] eastingBandLetters = {
			{'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'}
			, {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H'}
			, {'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R'}
			
	};
	private static char[] northingBandLetters = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V'
	};

	// Zwischenergebnisse zur Beschleunigung
	private double meridianA;
	private double meridianB;
	private double meridianC;
	private double meridianD;

	// Parameter
	private double originLatitude = 0.0;
	private double centralMeridian = 0.0;
	private double falseEasting = 0.0;
	private double falseNorthing = 0.0;
	private Ellipsoid ellipsoid = null;

	private Utm() {

	}

	/**
	 * With fewer than three parts, ellipsoid 0 is used and the meridian is estimated from tris[0].
	 * Otherwise parts[1] names the ellipsoid and parts[2] gives the central meridian in degrees.
	 * The ellipsoid must be set first because the estimate projects with it.
	 */
	public Utm(String[] parts, ReferenceTriangle[] tris) throws Exception {
		super(tris);

		if (parts == null || parts.length < 3) {
			// Standardwerte
			setEllipsoid(Ellipsoids.getEllipsoid(0));
			selectCentralMeridian(tris[0]);
		} else {
			setEllipsoid(Ellipsoids.getEllipsoidByName(parts[1]));
			centralMeridian = toRadians(Double.valueOf(parts[2]).doubleValue());
		}

		initBounds();
	}

	public static double toRadians(double angle) {
		return (Math.PI * angle) / 180;
	}

	public static double toDegrees(double angle) {
		return (180 * angle) / Math.PI;
	}

	public static double square(double v) {
		return v * v;
	}

	public static double cube(double v) {
		return v * v * v;
	}

	public static double fourthPower(double v) {
		return v * v * v * v;
	}

	public static double fifthPower(double v) {
		return v * v * v * v * v;
	}

	public static double sixthPower(double v) {
		return v * v * v * v * v * v;
	}

	/**
	 * Belegen der notwendigen Parameter des referenzierten Ellipsoids.
	 */
	private void setEllipsoid(Ellipsoid ellip) {
		ellipsoid = ellip;
		double es = ellipsoid.eccentricitySquared;
		double es2 = es * es;
		double es3 = es2 * es;

		// These series coefficients of the meridian arc depend only on the eccentricity, so they
		// are computed once per ellipsoid.
		meridianA = 1.0 - (es / 4.0) - (3.0 * es2 / 64.0) - (5.0 * es3 / 256.0);
		meridianB = (3.0 * es / 8.0) + (3.0 * es2 / 32.0) + (45.0 * es3 / 1024.0);
		meridianC = (15.0 * es2 / 256.0) + (45.0 * es3 / 1024.0);
		meridianD = 35.0 * es3 / 3072.0;
	}

	/**
	 * Bogenlänge
	 * 
	 * @param latitude Breitengrad
	 * @return Distanz zum Äquator vom übergebenen Breitengrad.
	 */
	private double meridionalArc(double latitude) {
		return ellipsoid.semiMajorAxis * (meridianA * latitude - meridianB * Math.sin(2.0 * latitude) + meridianC * Math.sin(4.0 * latitude) - meridianD * Math.sin(6.0 * latitude));
	}

	/**
	 * Abschätzung des Fehlers des Projizierens in einer anderen Zone. Es wird der Fehler in der Nord/Süd-Koordinate betrachtet.
	 */
	private double zoneError(ReferenceTriangle tri, ReferencePoint ref1, ReferencePoint ref2, int zone) {
		// Zieldirektion setzen
		centralMeridian = toRadians(zone);
		// Beide Referenzpunkte projizieren
		double[] res1 = projectRaw(ref1.worldCoordinate.getLatitude(), ref1.worldCoordinate.getLongitude());
		double[] res2 = projectRaw(ref2.worldCoordinate.getLatitude(), ref2.worldCoordinate.getLongitude());
		// Fehler bestimmen
		return Math.abs(res1[1] /*y*/ - res2[1] /*y*/);
	}

	/**
	 * Heuristischer Ansatz zur Bestimmung einer passenden Zone: gewählt wird der Mittelmeridian, bei dem die beiden ersten
	 * Referenzpunkte den geringsten Nord/Süd-Fehler haben.
	 */
	private void selectCentralMeridian(ReferenceTriangle tri) throws Exception {
		if (ellipsoid == null) {
			// Fataler Fehler
			throw new Exception("No reference Ellipsoid specified!");
		}
		// zoneError overwrites centralMeridian on every call. The final assignment below restores
		// the chosen value.
		ReferencePoint ref1 = tri.points[0];
		ReferencePoint ref2 = tri.points[1];

		// Holds a meridian in degrees, not a zone number. Meridians 9 and 15 are tried first and
		// accepted when the north/south error is below 2.0. Otherwise meridians from -177 upward
		// in 6 degree steps are compared, and the smallest error wins.
		int zone;
		// Grobe Abschätzung der richtigen Zone
		if (zoneError(tri, ref1, ref2, 9) < 2.0) {
			zone = 9;
		} else if (zoneError(tri, ref1, ref2, 15) < 2.0) {
			zone = 15;
		} else {
			double minError = 1.0e+10;
			int minZone = -1;

			for (int zoneTmp = -177; zoneTmp < 177; zoneTmp = zoneTmp + 6) {
				double error = zoneError(tri, ref1, ref2, zoneTmp);
				if (error < minError) {
					minError = error;
					minZone = zoneTmp;
				}
			}
			zone = minZone;
		}

		centralMeridian = toRadians(zone);
	}
	
	private static double bandToLatitude(char b) {
		int i = b - 'C';
		if (i >= 13) {
			// I und O überspringen
			i -= 2;
		} else if (i >= 7) {
			// I überspringen
			i --;
		}
		return i * 8 - 80;
	}
	
	private static char latitudeToBand(double lat) {
		// Inverse of bandToLatitude. 52.5 gives 132.5/8 = 16, shifted by 2 to 18, which is 'U'.
		// The cast truncates toward zero.
		int i = (int) ((lat + 80) / 8);
		if (i >= 11) {
			// I und O überspringen
			i += 2;
		} else if (i >= 6) {
			// I überspringen
			i ++;
		}
		return (char) (i + 'C');
	}

	public static String formatUtm(double lat, double lng, char sep) {
		// Any exception yields this marker. Easting and northing are truncated to whole meters.
		String res = "ERR-UTM!";
        try {
            char band = latitudeToBand(lat);
            double vals[] = toUtm(lat, lng);
            res = "" + (int) vals[2] + band + sep + (int) vals[0] + 'E' + sep + (int) vals[1] + 'N';
        } catch (Exception e) {
        }
		return res;
	}

	public static String [] utmComponents(double lat, double lng) {
		// Six entries normally and two on failure, so callers must check the length.
		String[] res = new String[6];
        try {
            char band = latitudeToBand(lat);
            double vals[] = toUtm(lat, lng);
            res[0] = "E"; res[1] = "" + (int) vals[0]; res[2] = "N"; res[3] = "" + (int) vals[1]; res[4] = "Zone"; res[5] = "" + (int) vals[2] + band;
        } catch (Exception e) {
    		res = new String[2];
    		res[0] = "ERR-UTM(2)!";
    		res[1] = "";
        }
		return res;
	}
	
	/** Formatiert den Inhalt eines UTM-Strings in das Tuple Lat, Lng 
	 * @param ref UTM-String
	 * @return Doubles Lat, Lng
	 * @throws Exception */
	public static double [] parseUtm(String ref) throws Exception {
		// After spaces are removed, the layout is fixed: two zone digits, band, column letter, row
		// letter, five easting digits, five northing digits. Shorter input or non-digits throw,
		// and zones below 10 need a leading zero.
		String utmStr = StringUtils.replaceChar(ref, ' ', "");
		// Zone
		int zone = Integer.parseInt(utmStr.substring(0, 2));
		// Breitenband
		char quadrant = utmStr.charAt(2);
		char east = utmStr.charAt(3);
		char north = utmStr.charAt(4);
		double eastKm = Double.parseDouble(utmStr.substring(5, 10));
		double northKm = Double.parseDouble(utmStr.substring(10, 15));

		// Prüfung eastBand
		boolean isEastOk = true;
		if (east < 'A' || east > 'Z' || east == 'I' || east == 'O') {
			isEastOk = false;
		}
		if (!isEastOk) {
			throw new Exception("Invalid easting character: \"" + east + "\"!");
		}
		// Prüfung northBand
		boolean isNorthOk = true;
		if (north < 'A' || north > 'V' || north == 'I' || north == 'O') {
			isNorthOk = false;
		}
		if (!isNorthOk) {
			throw new Exception("Invalid northing character: \"" + north + "\"!");
		}
		// E/W-Komponente
		// 100 Km-Indizes
		int easting = zone % 3;
		// A über 1
		int eastingBand = (int) (east - eastingBandLetters[easting][0]);
		// Only the J..R set has a skipped O inside its range.
		if (easting == 2 && 'O' < east) {
			eastingBand--;
		}
		eastingBand++;
		double e = eastKm + (eastingBand * 100000);
		
		// N/S-Komponente
		//Latitude of the starting letter
		double north2m = bandToLatitude(quadrant) * 40000000.0 / 360.0;
		// normalizes northbands to a 0-2,000,000 meter reference, going northwards
		north2m = Math.floor(north2m / 2000000.0) * 2000000.0;

		int northFake = (int) (north - 'A');
		if (north > 'I') {
			northFake--;
		}
		if (north > 'O') {
			northFake--;
		}

		// Halbierung je nach Zone
		if (zone % 2 == 0) {
			// Gerade Zonen verändern sich um 5 (500.000m)
			northFake = northFake - 5;
		}

		north2m = north2m + 100000 * northFake;
		// Negative values are moved up by the southern false northing of 10,000,000 m.
		if (north2m < 0) {
			north2m = north2m + 10000000;
		}
		double n = north2m + northKm;

		return fromUtm(e, n, zone);
	}

	public static String formatUtmRef(double la, double lo, boolean includeZone, char sep) {
		String res = "ERR-UTMREF(2)!";
        try { 
            char band = latitudeToBand(la);
            double [] vals = toUtm(la, lo);
            // The grid letters count the northing with the southern false northing of 10,000,000 m.
            if (vals[1] < 0) vals[1] += 10000000.0;
            // 100-km-Buchstaben
            // Prüfen, ob bei 1.000.000 nicht 1 zu hoch ist
            int eastIndex = (int) vals[0] / 100000;
            // The 100 km index 1 to 8 maps to positions 0 to 7 of the set for zone % 3. Example:
            // zone 32, easting 350,123 gives index 3, letter 'L' and remainder 50,123.
            char eastBand = eastingBandLetters[((int) vals[2]) % 3][eastIndex - 1];
            // Rest innerhalb des 100-km-Quadrats
            int eastin1km = (int) vals[0] - eastIndex * 100000;
            int northIndex = (int) vals[1] / 100000;
            // Index modulo 20
            // jede zweite +5
            int n = (int) vals[2] % 2 == 0 ? 5 : 0;
            // Row letters repeat every 20 rows. Even zones are offset by five letters, as in
            // parseUtm.
            char northBand = northingBandLetters[(northIndex + n) % 20];
            // Rest innerhalb des 100-km-Quadrats
            int northin1km = (int) vals[1] - northIndex * 100000;
            StringBuffer refBuffer = new StringBuffer();
            if (includeZone) {
                refBuffer.append(String.valueOf((int) vals[2])).append(band).append(sep);
            }
            refBuffer.append(" ").append(eastBand).append(northBand);
            refBuffer.append(" ").append(StringUtils.padNumber(String.valueOf(eastin1km), 5, true, "0000"));
            refBuffer.append(" ").append(StringUtils.padNumber(String.valueOf(northin1km), 5, true, "0000"));
            res = refBuffer.toString();
    	} catch (Exception e) {
    	}
    	return res;
	}
	
	public static String [] utmRefComponents(double la, double lo) {
		// Four entries normally and two on failure. Uses the same letter rules as formatUtmRef.
		String[] res = new String[4];
        try { 
            char band = latitudeToBand(la);
            double [] vals = toUtm(la, lo);
            // The grid letters count the northing with the southern false northing of 10,000,000 m.
            if (vals[1] < 0) vals[1] += 10000000.0;
            int eastIndex = (int) vals[0] / 100000;
            char eastBand = eastingBandLetters[((int) vals[2]) % 3][eastIndex - 1];
            int eastin1km = (int) vals[0] - eastIndex * 100000;
            int northIndex = (int) vals[1] / 100000;
            int n = (int) vals[2] % 2 == 0 ? 5 : 0;
            char northBand = northingBandLetters[(northIndex + n) % 20];
            int northin1km = (int) vals[1] - northIndex * 100000;
            res[0] = "Pos";
            res[1] = "" + eastBand + northBand + StringUtils.padNumber(String.valueOf(eastin1km), 5, true, "0000") + StringUtils.padNumber(String.valueOf(northin1km), 5, true, "0000");
            res[2] = "Zone";
            res[3] = "" + (int) vals[2] + band;
    	} catch (Exception e) {
    		res = new String[2];
    		res[0] = "ERR-UTMREF(2)!";
    		res[1] = "";
    	}
    	return res;
	}
	
	/**
	 * Basierend auf den Definitionen der UTM soll die Zonennummer bestimmt werden, in die obige Position fällt.
	 * 
	 * @param la LONGITUDE
	 * @return Zonennummer
	 */
	public static int zoneNumber(double la) {
		// Boundary longitudes go to the western zone: 9.5 gives ceil(31.58) = 32, while exactly 6
		// gives 31. No Norway or Svalbard exceptions apply.
		return (int) Math.ceil((180.0 + la) / 6.0);
	}

	/**
	 * Umrechnen einer WGS84-Position in das UTM-System. Dabei wird automatisch die korrekte UTM-Zone bestimmt (auf Basis Lng).
	 * 
	 * @param la Latitude, WGS84
	 * @param lo Longitude, WGS84
	 * @return Easting, Northing, Zone
	 */
	public static double[] toUtm(double la, double lo) {
		// toUtm passes its own false easting and meridian, so values left by fromUtm do not affect
		// it.
		if (instance == null) {
			instance = new Utm();
			instance.setEllipsoid(Ellipsoids.getEllipsoidByName("WGS84"));
		}
		// The central meridian is r*6-183 degrees; zone 32 gives 9. Origin latitude and false
		// northing are 0, so southern points get negative northings.
		double[] res = new double[3];
		// Ermitteln der Zone
		int r = zoneNumber(lo);
		// Erzeuge Mittelmeridian
		double west = (r * 6) - 183;
		// Anwenden der Projektion
		double osgb[] = instance.projectForward(500000.0, 0.0, 0.0, toRadians(west), la, lo);
		res[0] = osgb[0];
		res[1] = osgb[1];
		res[2] = r;
		return res;
	}

	/**
	 * la and lo take easting and northing in meters. False northing stays 0.
	 */
	public static double[] fromUtm(double la, double lo, int zone) {
		if (instance == null) {
			instance = new Utm();
			instance.setEllipsoid(Ellipsoids.getEllipsoidByName("WGS84"));
		}
		instance.centralMeridian = toRadians(zone * 6 - 183);
		instance.falseEasting = 500000;
		double res[] = instance.unprojectRaw(la, lo);
		return res;
	}

	/**
	 * e0 and n0 are in meters, la0 and mi0 in radians, and la and lo in degrees. 0.9996 is the UTM
	 * scale factor.
	 */
	protected double[] projectForward(double e0, double n0, double la0, double mi0, double la, double lo) {
		if (ellipsoid == null) {
			// Fataler Fehler, ohne Ellipsoid keine Projektion
			throw new RuntimeException("No reference Ellipsoid specified!");
		}

		double a = ellipsoid.semiMajorAxis;
		double esq = ellipsoid.eccentricitySquared;
		double ePrimeSq = esq / (1.0 - esq);

		double phi = toRadians(la);
		double lam = toRadians(lo);
		
		double sinPhi = Math.sin(phi);
		double cosPhi = Math.cos(phi);
		double tanPhi = Math.tan(phi);
		double a3 = cosPhi * (lam - mi0);
		double t2 = square(tanPhi);
		double c = ePrimeSq * square(cosPhi);
		double a2 = a3 * a3;
		double v = a / Math.sqrt(1.0 - esq * square(sinPhi));
		double m = meridionalArc(phi);
		double m0 = meridionalArc(la0);
		double east = a3;
		east = east + (((1.0 - t2 + c) * cube(east)) / 6.0) + (((5.0 - (18.0 * t2) + square(t2) + (72.0 * c) - (58.0 * ePrimeSq)) * fifthPower(east)) / 120.0);
		east = e0 + (0.9996 * v * east);
		double north = a2 / 2.0;
		north = north + (((5.0 - t2 + (9.0 * c) + (4.0 * square(c))) * fourthPower(a3)) / 24.0) + (((61.0 - (58.0 * t2) + square(t2) + (600.0 * c) - (330.0 * ePrimeSq)) * sixthPower(a3)) / 720.0);
		north = (0.9996 * ((m - m0) + (v * tanPhi * north))) + n0;

		return new double[] { east, north };
	}

	/**
	 * Methode zur Durchführung der Projektion.
	 */
	@Override
	protected double[] projectRaw(double la, double lo) {
		if (ellipsoid == null) {
			// Fataler Fehler, ohne Ellipsoid keine Projektion
			throw new RuntimeException("No reference Ellipsoid specified!");
		}
		return projectForward(falseEasting, falseNorthing, originLatitude, centralMeridian, la, lo);
	}
	
	/** Rückrechnung von UTM in einen Längen/Breitengrad 
	 * @param x Easting
	 * @param y Northing
	 * @return Lat / Lng
	 */
	@Override
	protected double [] unprojectRaw(double x, double y) {
		if (ellipsoid == null) {
			// Fataler Fehler, ohne Ellipsoid keine Projektion
			throw new RuntimeException("No reference Ellipsoid specified!");
		}
		// eccentricitySquared squared, i.e. the fourth power of the eccentricity.
		double e4 = square(ellipsoid.eccentricitySquared);
		double e = ellipsoid.eccentricitySquared;
		double e1sq = e / (1.0 - e);

		double FE = falseEasting;
		double FN = falseNorthing;
		double M0 = meridionalArc(originLatitude); 
		
		// Third flattening. The series below inverts the meridian arc to the footprint latitude
		// fp.
		double n = (1 - Math.sqrt(1-e))/(1+ Math.sqrt(1-e));
		double psin2 = square(n);
		double n3 = square(n)*n;
		double n4 = cube(n)*n;

		// Undo the scale and false northing, then divide by the arc's leading coefficient to get
		// the rectifying latitude in radians.
		double uu = (y-FN)/0.9996+M0;
		
		uu /=  ( ellipsoid.semiMajorAxis*(1-e/4-(3*e4)/64-(5*e4*e)/256) );
		
		double fp = uu+(3*n/2-(27*n3)/32)*Math.sin(2*uu)+(21*psin2/16-(55*n4)/32)*Math.sin(4*uu)+(151*n3/96)*Math.sin(6*uu)+(1097*n4/512)*Math.sin(8*uu);
		
		double sinFp = Math.sin(fp);
		double cosFp = Math.cos(fp);
		double tanFp = Math.tan(fp);
		double v = ellipsoid.semiMajorAxis / Math.sqrt( 1.0 - e * square(sinFp));
		double p = ellipsoid.semiMajorAxis*(1.0 - e) / Math.sqrt( cube(1.0 - e * square(sinFp)));
		double t = square(tanFp);
		double c = square(cosFp) * e1sq;
		double dee = (x-FE)/(0.9996*v); 

		double phi = fp - (v*tanFp/p)*(square(dee)/2-(5+3*t+10*c-4*square(c)-9*e1sq)*fourthPower(dee)/24+(61+90*t+298*c-3*square(c)-252*e1sq+45*square(t))*sixthPower(dee)/720); 

		double lon0 = centralMeridian;
		
		double lambda = lon0 + (dee-(1+c+2*t)*cube(dee)/6+(5-2*c+28*t-3*square(c)+8*e1sq+24*square(t))*fifthPower(dee)/120)/cosFp;

		// Latitude and longitude in degrees.
		return new double[] { toDegrees(phi), toDegrees(lambda)};
	}
}
