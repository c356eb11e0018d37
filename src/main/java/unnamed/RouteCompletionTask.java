package unnamed;

class RouteCompletionTask implements Runnable {
  final MapLayer2D owner;
  final boolean skipRefresh;
  final Track route;
  final boolean showResult;
  RouteCompletionTask(MapLayer2D owner, boolean skipRefresh, Track route, boolean showResult) {
    this.owner = owner;
    this.skipRefresh = skipRefresh;
    this.route = route;
    this.showResult = showResult;
  }

  public void run() {
    String str;
    // With skipRefresh set, only the track view reload and view update run.
    if (!this.skipRefresh) {
      this.owner.screen.setNightMode(false);
      this.owner.reticleController.onReset();
      this.owner.trackPane.setLocked(false);
      str = this.route.getPoint(0).getExtension(0);
      // showResult brings the track's selected point on screen; else the pane is locked only for a
      // trivial route whose first point has a label.
      if (this.showResult) {
        this.owner.trackPane.snapToLocation(true);
      } else if (!this.route.isTrivial() || str == null) {
        // Compass mode is reset only while navigation is off.
        if (!this.owner.reticleController.isOn())
        	CompassHeading.setMode(0);
      } else {
        this.owner.trackPane.setLocked(true);
      }
      this.owner.trackPane.setEnabled(true);
    }
    this.owner.trackPane.applyAnchor();
    this.owner.requestRepaint();
  }
}
