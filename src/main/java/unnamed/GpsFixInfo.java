package unnamed;

public interface GpsFixInfo extends LocationInfo {

	/**
	 * Returns true if this fix includes position data.
	 * 
	 * @return true if position is known
	 */
	public boolean hasFix();

	/**
	 * Returns true if this fix carries a time even without a position.
	 */
	public boolean hasTime();

}
