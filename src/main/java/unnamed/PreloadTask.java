/*
 * Steps the tile bundle's map index by -1 and opens the resulting map at the owner's current
 * center. Only when shiftMapIndex returns false does it also zoom by twice the delay and request a
 * repaint; for example, a delay of 3 gives applyZoom(6).
 */
package unnamed;

class PreloadTask extends ThreadLight {
  final MapLayer2D owner;
  final MapBundle tiles;
  final int delay;
  PreloadTask(MapLayer2D owner, String name, MapBundle tiles, int delay) {
    super(name);
    this.owner = owner;
    this.tiles = tiles;
    this.delay = delay;
  }

  public void execute() throws InterruptedException {
    boolean notShifted = !this.tiles.shiftMapIndex(-1);
    MapDescriptor mapdesc = this.tiles.toMapDescriptor();
    this.owner.applyMap(true, mapdesc, this.owner.getCenter(), 1);
    if (notShifted) {
      this.owner.applyZoom(this.delay * 2);
      this.owner.requestRepaint();
    }
  }
}
