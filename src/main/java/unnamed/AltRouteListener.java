package unnamed;

class AltRouteListener implements Callback {
  final MapLayer2D owner;
  AltRouteListener(MapLayer2D owner) {
    this.owner = owner;
  }

  public void onResult(Object result) {
    int num = ((Integer)result).intValue();
    // Clears the alt-route busy flag for every result; only 0 shows the dialog.
    this.owner.setAltRouteBusy(false);
    if (num == 0) {
    this.owner.messageScreen.setGpsEnabled(true);
    // Same as the route listener, but alternative is set to true.
    GameMain.getDisplay().pushScreen(new AltRouteDialog(this, this.owner.getSearchPoints(), (MapBundle)this.owner.getCurrentRoute(), MapBundle.getHeightMap2(), true));
   }
  }
}
