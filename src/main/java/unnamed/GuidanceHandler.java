package unnamed;

/**
 * Guidance state of the map screen: the waypoint track to guide along and whether guidance runs.
 * It runs while the map screen is active and stops when a track recording starts.
 */
class GuidanceHandler {
	private Track waypoint;
	private boolean running;

	public void setWaypoint(Track waypoint) {
		this.waypoint = waypoint;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}
}
