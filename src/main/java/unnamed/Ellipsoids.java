package unnamed;

/**
 * Globales Register fuer Ellipsoid 
 */
public class Ellipsoids {
	
  /**
   * Holds only one ellipsoid, so only index 0 is valid.
   */
  private static Ellipsoid ellipsoids[]=new Ellipsoid[] {
    new Ellipsoid("WGS-84",6378137.0,0.00669438)
  };
  
	private Ellipsoids() {
	}
  
  
 /**
  * Liefert das Ellipsoidobjekt zur Nummer
  * 
  * @param nr Ellipsoidnummer
  * @return Referenz auf das Ellipsoidobjekt
  */
  public static Ellipsoid getEllipsoid(int nr) {
    Ellipsoid result=null;
    // Any index other than 0 gives null.
    if (nr<0 || nr>0) {
      result=null;
    }
    else {
      result=ellipsoids[nr];
    }
    return result;
  }
  
 /**
  * Liefert das Ellipsoidobjekt mit dem Namen
  * @param name Ellipsoidname
  * @return Referenz auf das Ellipsoidobjekt
  */
  public static Ellipsoid getEllipsoidByName(String name) {
    // Only "WGS84" (case ignored) is accepted; anything else throws.
    if (name.equalsIgnoreCase("WGS84")) {
      return getEllipsoid(0);
    }
    else {
       throw new RuntimeException("Unkown Ellipsoid "+name);
    }
  }
  
  
}
