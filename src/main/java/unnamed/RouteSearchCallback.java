/*
 * RouteSearch that shows each search message as a sticky message on the owning map screen, passing
 * -1 and false.
 */
package unnamed;

import fendelor.map.RouteSearch;

class RouteSearchCallback extends RouteSearch {
  final MapLayer2D owner;
  RouteSearchCallback(MapLayer2D owner, ProgressListener listener) {
    super(listener);
    this.owner = owner;
  }

  public void showMessage(String msg) {
  this.owner.screen.showMessageSticky(msg, -1, false);
  }
}
