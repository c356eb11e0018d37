package unnamed;

/**
 * Internal state while parsing.
 *
 */
class ParseState {
	
	ParseState() {
		super();
	}

	TrackPoint lastPoint;

    /**
     * Replaced by the owner in resetState before parsing a track.
     */
    Track track = new Track(false, "Trackname");

	int segments = 0;
	int pointCount = 0;

    long startTime = System.currentTimeMillis();
}
