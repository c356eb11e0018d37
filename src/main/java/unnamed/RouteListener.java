/*
 * Dialog callback that always clears the owner's active route. Only for a result of 0 does it turn
 * GPS on and push a RouteResultDialog, with the alternative flag false, built from the owner's
 * route layers, current route and height map.
 */
package unnamed;

class RouteListener implements Callback {
  final MapLayer2D owner;
  RouteListener(MapLayer2D owner) {
    this.owner = owner;
  }

  public void onResult(Object result) {
    int num = ((Integer)result).intValue();
    this.owner.setRouteActive(false);
    if (num == 0) {
      this.owner.screen.setGpsEnabled(true);
      GameMain.getDisplay().pushScreen(new RouteResultDialog(this, this.owner.getRouteLayers(), (MapBundle)this.owner.getCurrentRoute(), MapBundle.getHeightMap(), false));
    } 
  }
}
