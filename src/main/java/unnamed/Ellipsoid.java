package unnamed;

/**
 * Referenzellipsoid: Name, große Halbachse und Quadrat der Exzentrizität.
 */
public class Ellipsoid {

  /** Name des Ellipsoids, z.B. "WGS-84" */
  public final String name;

  /** Große Halbachse in Metern */
  public final double semiMajorAxis;

  /** Quadrat der ersten Exzentrizität */
  public final double eccentricitySquared;

  public Ellipsoid(String name, double semiMajorAxis, double eccentricitySquared) {
    this.name = name;
    this.semiMajorAxis = semiMajorAxis;
    this.eccentricitySquared = eccentricitySquared;
  }
}
