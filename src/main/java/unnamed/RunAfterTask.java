/*
 * Saves the owner's track only when it has a URL. Before calling save(4) it clears segment flags,
 * and it first updates the route when closeInTime is set and a route updater exists. Afterwards it
 * reapplies the anchor.
 */
package unnamed;

class RunAfterTask extends ThreadLight {
  final Runnable onDone;
  final MapLayer2D owner;
  RunAfterTask(MapLayer2D owner, String name, Runnable onDone) {
    super(name);
    this.owner = owner;
    this.onDone = onDone;
  }

  public void execute() {
    try {
      Track track = this.owner.trackPane.getModel();
      if (track.getUrl() != null) {
        this.owner.trackPane.clearSegmentFlags();
        if (track.closeInTime && this.owner.routeUpdater != null)
          this.owner.routeUpdater.updateRoute(track, false);
        track.save(4);
        this.owner.trackPane.applyAnchor();
      }
    } finally {
      // Because this is in finally, onDone is queued on the UI thread even when a save step
      // throws.
      if (this.onDone != null) {
    	  GameMain.runOnUi(this.onDone);
      }
    }
  }
}
