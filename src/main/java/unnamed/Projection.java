/*
 * Base for map projections. The default projectInto runs the subclass's projectRaw, then scales
 * linearly between the projected values of points 0 and 2 of referenceSection and their pixel
 * positions; toWorldCoordinate reverses this through unprojectRaw. initBounds must run before
 * those defaults, because it fills the bounds they divide by. create picks a subclass from the
 * first comma-separated field of a definition string.
 */
package unnamed;

public abstract class Projection
{
	/**
	 * Projected values of reference points 0 and 2, set by initBounds. They are 0 until then, and
	 * equal values make the default mapping divide by zero.
	 */
	private double mMinX;
	private double mMinY;
	private double mMaxX;
	private double mMaxY;
	public ReferenceTriangle[] references;
   public ReferenceTriangle referenceSection;
   
   protected abstract double [] projectRaw(double latitude,double longitude);
   protected abstract double [] unprojectRaw(double x,double y);

	public Projection(
			ReferenceTriangle references[])
	{
		this.references = references;
		// The first triangle is used; with none, referenceSection stays null and the default
		// mapping methods cannot run.
		if (this.references!=null && this.references.length>0)
			this.referenceSection = this.references[0];
	}
	
   protected Projection() {
      
   }	
	
	protected void initBounds()
	{
		ReferencePoint refPoint1 = referenceSection.points[0];
		ReferencePoint refPoint2 = referenceSection.points[2];
      double p1[]=projectRaw(refPoint1.worldCoordinate.getLatitude(), refPoint1.worldCoordinate.getLongitude());
      mMinX=p1[0];
      mMinY=p1[1];
      double p2[]=projectRaw(refPoint2.worldCoordinate.getLatitude(), refPoint2.worldCoordinate.getLongitude());
      mMaxX=p2[0];
      mMaxY=p2[1];

	}
   
 	/**
 	 * Truncates toward zero, then adds one if the remainder is at least 0.5: 2.5 gives 3 and 2.4
 	 * gives 2, while -2.7 gives -2 because its remainder is negative.
 	 */
 	public static int roundToInt(double value)
 	{
 		int i=(int)value;
 		return (value-i>=0.5)?i+1:i;
 	}   

	/**
	 * Projiziert einen Punkt in Kartenkoordinaten
	 * 
	 * @param src
	 *            Eingabekoordinate
	 * @return Kartenkoordinaten
	 */
	public float [] projectToFloats(final Coordinate src) {
		// Goes through projectInto, so the floats already hold rounded whole values.
		int [] pixels=projectInto(src,null);
		return new float[] { (float) pixels[0], (float) pixels[1] };
	} 
   
 	public int [] projectToPixels(final Coordinate src) {
 		return projectInto(src,null);
 	}
 	
 	public   int [] projectInto(final Coordinate src,int [] pixelCoordinates) {
 		double [] projected=projectRaw(src.getLatitude(),src.getLongitude());
		double projectedX=projected[0];
		double projectedY=projected[1];
		ReferencePoint refPoint1=referenceSection.points[0];
		ReferencePoint refPoint2=referenceSection.points[2];
		
		// Example: with mMinX 100, mMaxX 200 and pixel x from 0 to 1000, projectedX 150 gives 500.
		final double offsetX = refPoint1.pixelX
				+ ((projectedX - mMinX) / (mMaxX - mMinX) * (refPoint2.pixelX - refPoint1.pixelX));
		final double offsetY = refPoint1.pixelY
				+ ((projectedY - mMinY) / (mMaxY - mMinY) * (refPoint2.pixelY - refPoint1.pixelY));

		// A caller-supplied array is filled in place.
		if (pixelCoordinates==null) {
			pixelCoordinates=new int[] { roundToInt(offsetX), roundToInt(offsetY) };
		}
		else {
			pixelCoordinates[0]=roundToInt(offsetX);
			pixelCoordinates[1]=roundToInt(offsetY);
		}
      
		return pixelCoordinates;
	}


	/**
	 * The base version ignores OffsetInM.
	 */
	public   int [] projectIntoWithOffset(final Coordinate src,int [] pixelCoordinates,int OffsetInM) {
		return projectInto(src,pixelCoordinates);
	}

	/**
	 * Transformiert Bildkoordinaten anhand der Referenzpunkte in
	 * Weltkoordinaten.
	 * 
	 * @param x
	 *            Bildkoordinate
	 * @param y
	 *            Bildkoordinate
	 * @return Weltkoordinate
	 */
	public   Coordinate toWorldCoordinate(
			int x, int y) {
		ReferencePoint refPoint1 = referenceSection.points[0];
		ReferencePoint refPoint2 = referenceSection.points[2];

		// These two values are projected x and y, not degrees, and are passed to unprojectRaw in
		// that order.
		final double longitude = mMinX
				+ ((double) (x - refPoint1.pixelX) / (refPoint2.pixelX - refPoint1.pixelX) * (mMaxX - mMinX));
		final double latitude = mMinY
				+ ((double) (y - refPoint1.pixelY) / (refPoint2.pixelY - refPoint1.pixelY) * (mMaxY - mMinY));

		double point[]=unprojectRaw(longitude, latitude);
		return new Coordinate(point[0], point[1], 0);
	}
	
   /**
    * A null or empty definition gives Utm with no parameters. Names are matched ignoring case,
    * CH1903 and CH1904 share one class, and an unknown name throws.
    */
   public static Projection create(String definition,ReferenceTriangle[] references) throws Exception {
      Projection projection;
      if (definition==null || definition.length()==0) {
         projection=new Utm(null,references);
      }
      else {
         String[] projectionInfo=StringUtils.split(definition,',','c');
         if (projectionInfo.length>0) {
            if (projectionInfo[0].equalsIgnoreCase("UTM")) {
               projection=new Utm(projectionInfo, references);
            } else if (projectionInfo[0].equalsIgnoreCase("CH1903") || projectionInfo[0].equalsIgnoreCase("CH1904")) {
               projection=new Ch1903Projection(projectionInfo,references);
            } else if (projectionInfo[0].equalsIgnoreCase("LEGACY")) {
               projection=new NearestSegmentProvider(projectionInfo,references);
            } else if (projectionInfo[0].equalsIgnoreCase("POLY")) {
               projection=new PolynomialProjection(projectionInfo,references);
            } else if (projectionInfo[0].equalsIgnoreCase("GEO")) {
               projection=new MetricProjection(projectionInfo,references);
            } else if (projectionInfo[0].equalsIgnoreCase("OSM")) {
               projection=new OsmProjection(projectionInfo,references);
            } else {
               throw new Exception("Projection not found: "+definition);
            }
         }
         else {
            throw new Exception("Invalid Parameterstring detected: "+definition);
         }
      }
      return projection;
   }
	
}
