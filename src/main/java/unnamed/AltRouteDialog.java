/*
 * Preloader screen opened with the alternative flag set by AltRouteListener. Hiding it turns GPS
 * off on the owning screen, restores the current screen and shows a logo alert. buildStatus fills
 * messages[0]; a false result picks the download-summary label and a true result picks the success
 * message.
 */
package unnamed;

class AltRouteDialog extends MapPreloader {
  final AltRouteListener parent;
  AltRouteDialog(AltRouteListener parent, Coordinate[] points, MapBundle bundle, MapBundle heightMap, boolean alternative) {
    super(points, bundle, heightMap, alternative);
    this.parent = parent;
  }

  public void hide() {
    this.parent.owner.screen.setGpsEnabled(false);
    GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
    String[] messages = new String[1];
    boolean isDownload = !buildStatus(messages);
    String key = isDownload ? GermanUiStrings.DownloadSummaryLabel : GermanUiStrings.DownloadSuccessMessage;
    Dialogs.showLogoAlert(key, messages[0]);
  }
}
