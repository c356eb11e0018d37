/*
 * Derives a smoothed speed in km/h from location samples kept in a ring of TrackPoint2s. addSample
 * compares each sample with the latest stored point, drops repeats and outliers, and reports a
 * speed only when the bearing change stays under maxAngle. getSpeed returns -1 when the last
 * sample gave none.
 */
package unnamed;

public class SpeedCalculator {
	private int index, count;
	private float maxAngle = 90.0F;
	private float lastValidSpeed = 0.0F;
	private float speed = -1.0F;
	private FloatMovingAverage averager;
	private WeightedAverageFilter quantizer;
	private TrackPoint2[] points;
	private int capacity;

	public SpeedCalculator(int capacity,float maxAngle) {
	 	this.maxAngle = maxAngle;
	 	averager = new FloatMovingAverage(capacity);
	 	quantizer=new WeightedAverageFilter(capacity);
	 	points = new TrackPoint2[capacity];
	 	this.capacity = capacity;
	 	reset();
    }

	private void reset() {index = -1; count = 0;}

	private void addPoint (LocationInfo sample, float speed, float bearing) {
	 	// index is the slot of the newest point; count stops growing at capacity once the ring
	 	// wraps.
	 	index = (index+1)%capacity;
	 	points[index] = new TrackPoint2(this,sample,speed,bearing);
	 	if (++this.count > capacity) count = capacity;
    }

	private TrackPoint2 latestPoint() {return points[index];}

	private TrackPoint2 previousPoint() {
 		// Adding capacity before the modulo keeps index 0 from wrapping to -1, e.g. capacity 5
 		// gives slot 4.
 		int previous = (index-1+capacity)%capacity;
 		return points[previous];
    }

	private void removeLatest() {
 		index = (index-1+capacity)%capacity;
 		--count;
		if (count < 0) count = 0;
    }

	public float getSpeed(){return speed;}

	private float angleDifference (float angle1, float angle2) {
	  float absDiff = angle1 - angle2;
	  if (absDiff < 0) absDiff = -absDiff;
	  // Smallest angle between two bearings, e.g. 350 and 10 give 340 and then 20.
	  if (absDiff > 180) absDiff = 360.0F - absDiff;
	  return absDiff;
    }

	public void addSample(LocationInfo sample) {
 		boolean storeIt = true;
 		float newSpeed = 0,newBearing = 0;
 		this.speed = -1;//hand over invalid speed
 		Coordinate position = sample.getPosition();
 		long time = sample.getTimestamp();
	    TrackPoint2 point;
	    // The first three samples are stored with speed and bearing 0 and report no speed.
	    if (count >= 3) {
	   	    point = latestPoint();
	   	    LocationInfo pointSample = point.sample;
	   	    Coordinate pointPosition = pointSample.getPosition();
 	        newBearing = pointPosition.bearing(position);
 	        if (position.differsFrom(pointPosition)) {
	 		    // e.g. 50 m in 5000 ms is 10 m/s, which becomes 36 km/h.
	 		    newSpeed = (float) position.distance(pointPosition)/
						   ((time-pointSample.getTimestamp())/1000.0F);
	 		    newSpeed *= 3.6F; //m/s -> km/h
	 		    averager.add(newSpeed);
	 		    // A speed of at least four times the running average, including an infinite one
	 		    // from equal timestamps, is not committed or stored.
	 		    if (!(newSpeed < averager.getAverage()*4.0F)) {
                   storeIt = false; // outlier
	 		    } else {
	 		    	averager.commit();
		   			TrackPoint2 previous = previousPoint();
		   			float latestAngle = angleDifference (newBearing, point.bearing);
		   			float previousAngle = angleDifference (newBearing, previous.bearing);
		   			if (latestAngle < maxAngle) {
		  	 			this.speed = quantizer.addSample(((int)(newSpeed*1000.0F)),100)/1000.0F;
		  	 		   	this.lastValidSpeed = this.speed;
		     		} else if (previousAngle < maxAngle) {
		     			// The latest point is removed and the new sample stored in its slot; the
		     			// last valid speed is repeated.
		     			removeLatest();
		     			this.speed = lastValidSpeed;
		     		} else {
		     			this.lastValidSpeed = -1;
		     			storeIt = true;
		     		}
	 			}
 	  		} else
 	  			storeIt = false;
 		}
	 	if (storeIt)
	   	    addPoint(sample,newSpeed,newBearing);
	}
}
