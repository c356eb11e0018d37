package unnamed;

/**
 * Internal state while parsing.
 *
 */
class ParseState {
	
	ParseState() {
		super();
	}

	Task lastPoint;

    /**
     * Replaced by the owner in resetState before parsing a track.
     */
    Waypoint track = new Waypoint(false, "Trackname");

	int segments = 0;
	int pointCount = 0;

    long startTime = System.currentTimeMillis();
}
