package unnamed;

/**
 * Layer represents one layer of graphic UI elements.
 */

public interface Layer {

  /**
   * Handles a game action key; -1 when not handled.
   */
  public int measure(int keyCode);

  /**
   * Paint the layer to the canvas at position (xView,yView)
   *
   * @param xView
   * @param yView
   * @param canvas
   */
  public void draw(int xView, int yView, CanvasPainter canvas);

  /**
   * Shows the layer.
   *
   * @param host the layer shown before
   * @param x
   * @param y
   * @param z
   */
  public void onShow(Layer host, int x, int y, int z);

  /**
   * Pointer down; true when the layer takes it.
   *
   * @param x
   * @param y
   * @return boolean
   */
  public boolean onPointerPressed(int x, int y);

  public boolean onPointerDragged(int x, int y);

  /**
   * Pointer released after a tap.
   */
  public boolean onPointerTapped(int x, int y);

  /**
   * Lays the layer out again.
   */
  public void relayout();

  public void clearDragSource();

  /**
   * Whether the last pointer event fired an item, so the layer needs a repaint.
   */
  public boolean isPressed();

  /**
   * Whether the layer has been laid out with a font.
   */
  public boolean hasFontStyle();

  /**
   * Set the size of the layer's corners
   *
   * @param size
   */
  public void setItemSize(int size);

  /**
   * Returns layer width
   */
  public int getWidth();

  /**
   * Set layer height
   *
   * @param height
   */
  public void setExplicitHeight(int height);

  /**
   * returns layer's real height
   */
  public int getHeight();

  /**
   * Returns the width the layer needs
   */
  public int getPreferredHeight();

  /**
   * Hide the layer
   */
  public void onHide();

}
