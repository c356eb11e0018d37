package unnamed;

/**
 * Starts drawing on the track pane of the map: its edit mode, and the track's settings panel
 * (name, routing, undo, save) through the route updater. Runs on the executor after the
 * RouteCompletionTask of the track.
 */
class DrawTrackTask implements Runnable {
  final MapLayer2D owner;
  DrawTrackTask(MapLayer2D owner) {
    this.owner = owner;
  }

  public void run() {
    // the map no longer follows the position, so that drags move it to the next point
    this.owner.setLocked(false);
    this.owner.trackPane.setEditing(true);
    if (this.owner.routeUpdater != null)
      this.owner.routeUpdater.updateRoute(this.owner.trackPane.model, true);
  }
}
