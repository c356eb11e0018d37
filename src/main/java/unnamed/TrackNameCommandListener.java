/*
 * Handles the auto-name command of a track name screen: with no network, or with no map centre, it
 * only logs a hint; otherwise it starts the name lookup at the map view's centre.
 */
package unnamed;

class TrackNameCommandListener implements ActionListener {
  final TrackNameScreen screen;

  TrackNameCommandListener(TrackNameScreen screen) {
    this.screen = screen;
  }

  public void handleEvent(MenuItem2 command, MenuItem4 displayable) {
    if (!AppState.hasNetwork()) {
      Logger.logHint(GermanUiStrings.AutoTrackNameNoInternetError);
      return;
    } else {
      Coordinate position = AppState.getInstance().getMapView().getCenter();
      if (position != null) {
        TrackNameScreen.requestAutoNames(screen, position);
      } else {
        Logger.logHint(GermanUiStrings.AutoTrackNamePositionError);
      }
    }
  }
}
