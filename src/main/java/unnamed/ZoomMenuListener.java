/*
 * Wheel list for the zoom button that turns a picked entry's Integer data into a zoom level for
 * the owning MenuBarPane. Absolute levels pass through unchanged, and missing data counts as 0.
 */
package unnamed;

class ZoomMenuListener extends WheelList {
  final MenuBarPane owner;
  int selectedZoom = 0;

  ZoomMenuListener(MenuBarPane owner) {
    super();
    this.owner = owner;
  }

  @Override
  public void onScrolled(int index) {
  }

  @Override
  public boolean handleEvent(boolean selected, Object value, int index) {
    int zoom;
    boolean handled = true;

    if (!selected) {
      return false;
    }

    selectedZoom = index;
    this.getItemLabel(selectedZoom);
    Object data = getItemData(selectedZoom);

    if (data != null) {
      zoom = ((Integer) data).intValue();
    } else {
      zoom = 0;
    }

    // negative entries are relative zoom steps
    if (zoom < 0) {
      // Relative steps are scaled by getZoomStep and clamped at -4: data -2 with step 3 gives -6,
      // which is sent as -4.
      zoom *= owner.getZoomStep();

      if (zoom < -4) {
        zoom = -4;
      }
    }

    owner.setZoomLevel(zoom);

    return handled;
  }
}
