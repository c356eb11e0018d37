package unnamed;

public class SamplePoint {

    public float distance;
    public float altitude;

    public SamplePoint(float x, float y) {
        this.distance =x;
        this.altitude =y;
    }
    
	@Override
	public String toString() {
		return distance + ":" + altitude;
	}
	
    public float squaredDistance(SamplePoint point) {
    	return (distance-point.distance)*(distance-point.distance)
		+ (altitude -point.altitude)*(altitude -point.altitude);
    }

    /** Length of the slope to the previous point over its horizontal run; vertical lines return zero. */
	public float stretchTo(SamplePoint point){
		float dx = distance-point.distance;
		float dy = altitude - point.altitude;
		float length = (float) Math.sqrt(dy*dy + dx*dx);
	    return dx!=0 ? length/dx  : 0;
	}
    
	@Override
	public boolean equals(Object other){
		// Throws ClassCastException for other types and NullPointerException for null; hashCode is
		// not overridden to match.
		SamplePoint point = (SamplePoint) other;
		return distance==point.distance && altitude==point.altitude;
	}

}
