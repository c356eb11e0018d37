package unnamed;

/**
 * callback receiving a coordinate
 */
public interface TrackLoadCallback {

	/**
	 * @param c the coordinate
	 */
	public void onLoaded(Coordinate c);
}
