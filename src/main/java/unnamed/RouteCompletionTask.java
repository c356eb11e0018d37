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
      this.owner.messageScreen.setNightMode(false);
      this.owner.navState.onReset();
      this.owner.trackView.setRecording(false);
      str = this.route.getPoint(0).getLabel(0);
      // showResult pauses the track view; else recording resumes only for a trivial route whose
      // first point has a label.
      if (this.showResult) {
        this.owner.trackView.setPaused(true);
      } else if (!this.route.isTrivial() || str == null) {
        // Compass mode is reset only while navigation is off.
        if (!this.owner.navState.isOn())
        	CompassHeading.setMode(0);
      } else {
        this.owner.trackView.setRecording(true);
      }
      this.owner.trackView.setVisible(true);
    }
    this.owner.trackView.reloadView();
    this.owner.updateView();
  }
}
