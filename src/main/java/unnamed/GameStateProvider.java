package unnamed;

/**
 * A map level as the licence checks see it: its licence data, its flags and its pixel grid.
 */
public interface GameStateProvider {

	/** The licence data of the map. */
	ByteHolder getBoard();

	/** Whether it is an OpenStreetMap map, free without licence data. */
	boolean isPaused();

	/** Whether its demo mode is disabled. */
	boolean isRunning();

	/** Whether its overview levels are blocked. */
	boolean isOver();

	/** Pixel position of a coordinate on the map. */
	int[] toXyPoint(Coordinate georef);
}
