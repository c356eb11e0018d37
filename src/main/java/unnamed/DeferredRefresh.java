/*
 * Turns the owner's logo off if it is on, then asks the owner to repaint.
 */
package unnamed;

class DeferredRefresh implements Runnable {
  final MapLayer2D owner;
  DeferredRefresh(MapLayer2D owner) {
    this.owner = owner;
  }

  public void run() {
    if (this.owner.logo.isEnabled())
      this.owner.logo.setEnabled(false);
    this.owner.requestRepaint();
  }
}
