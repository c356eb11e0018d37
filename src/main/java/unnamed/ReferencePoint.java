/*
 * Pairs a pixel position with its world coordinate and, by default, a UTM coordinate computed
 * once. ReferenceTriangle uses the pixel distances and the UTM values.
 */
package unnamed;

/**
 * Referenzpunkt eines Ausschnitts
 * 
 */
public class ReferencePoint
{
	/**
	 * x-Koordinate im Bild (Kartenkoordinate)
	 */
	public int pixelX;

	/**
	 * y-Koordinate im Bild (Kartenkoordinate)
	 */
	public int pixelY;

	/**
	 * Zugehöriger GPS-Koordinate
	 */
	public Coordinate worldCoordinate;
	
	/**
	 * Zugehörige UTM-Koordinate
	 */
	public UtmCoordinate screenPoint;

	public ReferencePoint(int x, int y, Coordinate coordinate)
	{
      this(x,y,coordinate,true);
	}
   
   public ReferencePoint(int x, int y, Coordinate coordinate,boolean computeScreen)
   {
      pixelX = x;
      pixelY = y;
      worldCoordinate = coordinate;
      // When computeScreen is false, screenPoint stays null, and ReferenceTriangle's skew
      // calculation cannot use that point.
      if (computeScreen) {
         screenPoint=UtmConverter.toUtmCoordinate(0,(float)coordinate.getLatitude(), (float)coordinate.getLongitude());
      }
   }   

	/**
	 * Distanz in Pixel
	 */
	public double distanceTo(ReferencePoint other)
	{
		int dx = other.pixelX - pixelX;
		int dy = other.pixelY - pixelY;
		// Example: (0,0) to (3,4) gives 5.
		return Math.sqrt(dx * dx + dy * dy);
	}

	public String toString()
	{
		return (worldCoordinate==null)?"mWorldCoordinate==null":pixelX + "," + pixelY + "," + worldCoordinate.formatAs(3);
	}
}
