/*
 * Coordinate backed by a Point3D, with setters that cast the angles to float after rejecting NaN
 * or out-of-range values. Distance and bearing are computed by the Point3D.
 */
package unnamed;

public class SimplePosition extends Coordinate {
	private Point3D point;

	@Override
	public Object clone()
	{
		// Returns an independent SimplePosition built through copy.
		return copy();
	}

	public SimplePosition() {
		point=new Point3D(0.0F,0.0F,-1.0F);
		// Passing this as delegate makes Coordinate calls land on the Point3D-backed methods here.
		delegate=this;
	}

	/**
	 * The given Point3D is used directly, so later changes to it show up here.
	 */
	public SimplePosition(Point3D point) {
		this.point = point;
		delegate=this;
	}

	@Override
	public float getAltitude() {
   		float tmp = point.getAltitude();
   		// A NaN altitude reads as 0.
   		return Float.isNaN(tmp) ? 0 : tmp;
	}

	@Override
	public double getLatitude() { return point.getLatitude(); }
	@Override
	public double getLongitude() { return point.getLongitude(); }
	@Override
	public void setAltitude(float altitude) {	point.setAltitude(altitude); }
	@Override
	public void setLongitude(double longitude)
	{
		// The negated comparisons make NaN fail too; e.g. 180.5 throws while exactly 180 is
		// stored.
		if (Double.isNaN(longitude) 
			|| !(longitude >= -180.0) 
			|| !(longitude <= 180.0))
		{
			throw new IllegalArgumentException(StringUtils.interpolate(
				GermanUiStrings.InvalidLongitudeError, new String[] {"" + longitude}));
		}
		
		point.setLongitude ((float) longitude);
	}
	
	@Override
	public void setLatitude (double latitude)
	{
		if (Double.isNaN (latitude) || !(latitude >= -90.0) || !(latitude <= 90.0))
		{ throw new IllegalArgumentException(StringUtils.interpolate(
			GermanUiStrings.InvalidLatitudeError, new String [] {"" + latitude}));
		}
		this.point.setLatitude ((float) latitude);
	}

	@Override
	public boolean isDefined() {
    	// Defined only when the latitude is more than 0.1 degrees from zero, so 0.05 reads as
    	// undefined whatever the longitude.
    	return point.getLatitude()>.1 || point.getLatitude()<-.1;
	}

	@Override
	public double greatCircleDistance(Coordinate position) {
    	// The argument must be a SimplePosition; any other Coordinate throws ClassCastException.
    	SimplePosition p = (SimplePosition) position;
    	return point.greatCircleDistance(p.point);
	}
	
	@Override
	public double distance(Coordinate position) {
    	SimplePosition p= (SimplePosition) position;
		return addAltitudeDelta(point.greatCircleDistance(p.point), position);
	}
	
	@Override
	public float bearing(Coordinate position) {
		SimplePosition p=(SimplePosition) position;
	    return point.bearing(p.point);
	}

	@Override
  	public Coordinate copy() {
  		// The copy goes through the setters, so the range checks run again.
  		SimplePosition pos=new SimplePosition();
    	pos.setLatitude(getLatitude());
    	pos.setLongitude(getLongitude());
    	pos.setAltitude(getAltitude());
		return pos;
	}
}
