/*
 * Converts latitude/longitude in degrees to and from CH1903 grid easting/northing with fixed
 * polynomial series, and formats grid values as text. The static helpers toSwiss and fromSwiss
 * route through one shared instance to the projectRaw and unprojectRaw overrides. The public
 * constructor hands its reference triangles to the Projection superclass.
 */
package unnamed;

public class Ch1903Projection extends Projection {
  private static Ch1903Projection instance;

  public Ch1903Projection(final String[] mapNames, final ReferenceTriangle[] triangles) {
    super(triangles);
    initBounds();
  }
  
  private Ch1903Projection() {
      //NOOP
  }
  
  /**
   * Truncates both grid values toward zero and joins them as "E <easting><separator>N <northing>";
   * any exception from the conversion yields the fixed error text instead.
   */
  public static String toGridString(final double lat, final double lon, final char separator) {
    String coords = "ERR-CH1903!";
    try {
      final double[] enCoords = toSwiss(lat, lon);
      coords = "E " + String.valueOf((int) enCoords[0]) + separator + "N " + String.valueOf((int) enCoords[1]);
    } catch (final Exception ex) {
      // NOOP
    }

    return coords;
  }

  /**
   * Returns four entries (label, easting, label, northing) on success but only two on failure, so
   * callers must check the length before reading index 2 or 3.
   */
  public static String[] toGridStrings(final double lat, final double lon) {
    String[] coords;
    try {
      final double[] enCoords = toSwiss(lat, lon);
      coords = new String[4];
      final StringBuffer sb = new StringBuffer();

      coords[0] = "E";
      coords[1] = String.valueOf((int) enCoords[0]);
      coords[2] = "N";
      coords[3] = String.valueOf((int) enCoords[1]);
    } catch (final Exception ex) {
      coords = new String[2];
      coords[0] = "ERR-CH1903(2)!";
      coords[1] = "";
    }

    return coords;
  }

  public static double[] toSwiss(final double lat, final double lon) {
    // Created on the first call to either toSwiss or fromSwiss and reused afterwards.
    if (instance == null) instance = new Ch1903Projection();

    return instance.projectRaw(lat, lon);
  }
  
  public static double[] fromSwiss(final double e, final double n) {
    if (instance == null) instance = new Ch1903Projection();

    return instance.unprojectRaw(e, n);
  }
  
  /**
   * Converts degrees to arc-seconds, then centres and divides by 10000. At lat*3600 = 169028.66
   * and lon*3600 = 26782.5 both auxiliary values are 0, giving e = 600072.37 and n = 200147.07.
   */
  @Override
  protected double[] projectRaw(final double lat, final double lon) {
    final double phip = (lat * 3600.0 - 169028.66) / 10000.0;
    final double lap = (lon * 3600.0 - 26782.5) / 10000.0;

    double e = 600072.37;
    e += 211455.93 * lap;
    e -= 10938.51 * lap * phip;
    e -= 0.36 * phip * lap * phip;
    e -= 44.54 * lap * lap * lap;

    double n = 200147.07;
    n += 308807.95 * phip;
    n += 3745.25 * lap * lap;
    n += 76.63 * phip * phip;
    n += 119.79 * phip * phip * phip;
    n -= 194.56 * lap * lap * phip;

    return new double[]{e, n};
  }
  
  // Approximate conversion from CH1903 grid coordinates to latitude/longitude in degrees.
  @Override
  protected double[] unprojectRaw(final double e, final double n) {
    // Offsets are scaled to units of 1000 km. The series yields units of 10000 arc-seconds, which
    // *100/36 turns into degrees. For e = 600000, n = 200000 this gives about 46.951 latitude and
    // 7.439 longitude, returned in that order.
    final double xp = (e - 600000.0) / 1000000.0;
    final double yp = (n - 200000.0) / 1000000.0;

    double lap = 2.6779094;
    lap += 4.728982 * xp;
    lap += 0.791484 * xp * yp;
    lap += 0.1306 * xp * yp * yp;
    lap -= 0.0436 * xp * xp * xp;
    lap = lap * 100.0 / 36.0;

    double phip = 16.9023892;
    phip += 3.238272 * yp;
    phip -= 0.270978 * xp * xp;
    phip -= 0.002528 * yp * yp;
    phip -= 0.0447 * xp * xp * yp;
    phip -= 0.0140 * yp * yp * yp;
    phip = phip * 100.0 / 36.0;
    
    return new double[]{phip, lap};
  }
}
