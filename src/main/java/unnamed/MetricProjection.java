package unnamed;

/** This class projects positions onto a plain grid measured from the first
 *   reference point, with the scale in degrees per pixel.
 */
public class MetricProjection extends Projection{

    /**
     * Degrees per pixel, applied the same way to longitude and latitude.
     */
    public double scale;

    public MetricProjection (String[] params, ReferenceTriangle[] triangles) throws Exception {

		super(triangles);
		if (params == null || params.length != 3) {
	    	throw new Exception ("GeoProjection requires 3 parameters!");
		}
		scale = Double.parseDouble (params[2]);
    }

/**
 * Transform a position into a 2-vector in units of pixels.
 */
	@Override
	public int[] projectToPixels (Coordinate position) {
		// A scaleReduce of 1 gives full-scale pixels.
		return projectIntoWithOffset (position, null, 1);
	}

/**
 * Transform a position into a 2-vector in units of pixels.
 */
	@Override
	public int[] projectInto (Coordinate position, int[] point) {
		return projectIntoWithOffset (position, point, 1);
	}

/**
 * Transform a position into a 2-vector in units of map.
 */
	@Override
	public float[] projectToFloats (Coordinate position) {
		ReferencePoint p0 = referenceSection.points[0];
		ReferencePoint p2 = referenceSection.points[2];
		return new float[]{
				         (float) ((position.getLongitude() - p0.worldCoordinate.getLongitude())/(scale)),
			             (float) ((p0.worldCoordinate.getLatitude() - position.getLatitude())/(scale))};
	   
	}

/**
 * Transform a position into a 2-vector in units of map with a scale reduce.
 */
	@Override
	public int[] projectIntoWithOffset(Coordinate position, 
						   								int[] point, int scaleReduce) {
		ReferencePoint p0 = referenceSection.points[0];
		ReferencePoint p2 = referenceSection.points[2];
		// Dividing the scale by scaleReduce multiplies the pixel distance, e.g. a scale of 0.001
		// with scaleReduce 2 gives 2000 pixels per degree.
		double tx=(position.getLongitude() - p0.worldCoordinate.getLongitude())/((double)scale/scaleReduce);
		double ty=(p0.worldCoordinate.getLatitude() - position.getLatitude())/((double)scale/scaleReduce);
		if (point == null) {
	    	point = new int[]{roundToInt(tx),
		                	  roundToInt(ty)};
		} else {
	    	point[0]=roundToInt(tx);
	    	point[1]=roundToInt(ty);
		}
		return point;		
	}

/**
 * Takes a map coordinate point and returns the world coordinate represented
 * by that point.
 *
 * @param x X pixel
 * @param y Y pixel
 * @return Position corresponding to the parameter.
 */
	@Override
	public Coordinate toWorldCoordinate(int x, int y){
		ReferencePoint p0 = referenceSection.points[0];
		ReferencePoint p2 = referenceSection.points[2];
		// Y grows southward and x eastward from reference point 0; this matches projectInto
		// for points on any side of it.
		Coordinate p = new Coordinate(p0.worldCoordinate.getLatitude()-scale*(y),
    							  p0.worldCoordinate.getLongitude()+scale*(x),0);
		return p;
   }

	@Override
	protected double[] projectRaw(double d, double d1) {
		// This projection does not use the raw hooks; they return null.
		return null;
	}

	@Override
	protected double[] unprojectRaw(double d, double d1) {
		return null;
	}

}
