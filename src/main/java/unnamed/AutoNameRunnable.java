/*
 * Looks up named items for a coordinate through the platform's segment finder and, when at least
 * one comes back, posts a NameResultRunnable to the UI so the user can pick a name.
 */
package unnamed;

class AutoNameRunnable implements Runnable {
  final TrackNameScreen screen;
  final Coordinate position;

  AutoNameRunnable(TrackNameScreen screen, Coordinate position) {
    this.screen = screen;
    this.position = position;
  }

  public void run() {
    SegmentFinder store = HeartRatePlatform.getInstance().createStore();
    if (store != null) {
      GameMain.showMessage(true, GermanUiStrings.AutoTrackNameLabel);
      try {
        NamedItem[] names = store.findSegments(position);
        if (names != null && names.length > 0) {
          GameMain.runOnUi(new NameResultRunnable(this, names));
        }
      } catch (Exception e) {
        Logger.logErrorWithTrace("autoGenerateTrackName", e);
      } finally {
        // Sits in finally, so once the progress message is shown it is cleared after a result, an
        // empty result or an exception.
        GameMain.showMessage(false, null);
      }
    }
  }
}
