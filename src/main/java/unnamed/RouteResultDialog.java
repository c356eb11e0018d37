/*
 * Preloader screen for a route result. Hiding it turns GPS off on the owning screen, restores the
 * current screen and shows an information message with the tiles-deleted text.
 */
package unnamed;

class RouteResultDialog extends MapPreloader {
  final RouteListener parent;
  RouteResultDialog(RouteListener parent, Coordinate[] points, MapBundle bundle, MapBundle heightMap, boolean alternative) {
    super(points, bundle, heightMap, alternative);
    this.parent = parent;
  }

  public void hide() {
    this.parent.owner.screen.setGpsEnabled(false);
    GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
    Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.TilesDeletedMessage);
  }
}
