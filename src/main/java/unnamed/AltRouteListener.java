/*
 * Dialog callback that always leaves alternative-route mode. Only for a result of 0 does it turn
 * GPS on and push an AltRouteDialog built from the owner's route layers, current route and height
 * map.
 */
package unnamed;

class AltRouteListener implements Callback {
  final MapLayer2D owner;
  AltRouteListener(MapLayer2D owner) {
    this.owner = owner;
  }

  public void onResult(Object result) {
    int num = ((Integer)result).intValue();
    this.owner.setAltRouteMode(false);
    if (num == 0) {
    this.owner.screen.setGpsEnabled(true);
    GameMain.getDisplay().pushScreen(new AltRouteDialog(this, this.owner.getRouteLayers(), (MapBundle)this.owner.getCurrentRoute(), MapBundle.getHeightMap(), true));
   }
  }
}
