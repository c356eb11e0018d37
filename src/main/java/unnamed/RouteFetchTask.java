/*
 * Loads the map list when needsLoad is set and picks the map nearest the layer's geo point. It
 * opens that map with route only when route is set and writeBody(null) returns 0.
 */
package unnamed;

class RouteFetchTask extends ThreadLight {
  public MapDescriptor2[] routes;
  public boolean needsLoad;
  public Coordinate route;
  final MapLayer2D owner;
  RouteFetchTask(MapLayer2D owner) {
    this.owner = owner;
  }

  public void execute() throws InterruptedException {
    if (this.needsLoad) {
      // The loaded list stays in routes and is reused on later runs until needsLoad is set again.
      this.routes = MapBundle.loadMaps(3);
      this.needsLoad = false;
    } 
    MapDescriptor2 mapDesc = MapBundle.findNearestMap(this.owner.currentMap, this.owner.layer.getGeoPoint(), this.routes);
    if (this.route != null && mapDesc != null && mapDesc.writeBody((StringBuffer)null) == 0)
      this.owner.openMap(mapDesc, this.route, true);
  }
}
