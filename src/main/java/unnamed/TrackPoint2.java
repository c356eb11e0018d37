/*
 * One stored SpeedCalculator sample with the speed and bearing measured when it was added.
 */
package unnamed;

public class TrackPoint2 {
	final SpeedCalculator owner;
	public LocationInfo sample;
	public float speed, bearing;

	public TrackPoint2(SpeedCalculator owner,LocationInfo sample,
		   float speed, float bearing) {
	    this.owner = owner;
		this.sample = sample;
		this.speed = speed;
		this.bearing = bearing;
	}
}
