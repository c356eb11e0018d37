package unnamed;

/**
 * Layer represents one layer of graphic UI elements.
 */

public interface Layer {

  /**
   * Turns the given value into another int.
   */
  public int resolve(int test);

  /**
   * Paint the layer to the canvas at position (xView,yView)
   *
   * @param xView
   * @param yView
   * @param canvas
   */
  public void drawAt(int xView, int yView, CanvasPainter canvas);

  /**
   * @param host
   * @param x
   * @param y
   * @param z
   */
  public void attach(Layer host, int x, int y, int z);

  /**
   * Test if screen point is inside current layer range.
   *
   * @param x
   * @param y
   * @return boolean
   */
  public boolean contains(int x, int y);

  /**
   * Test if current layer is ready for being displayed at given x,y
   *
   * @return boolean
   */
  public boolean isReady(int x, int y);

  public boolean testPoint(int x, int y);

  /**
   * Force layer repainting
   */
  public void update();

  public void clear();

  public boolean isVisible();

  public boolean isEnabled();

  /**
   * Set layer width
   *
   * @param width
   */
  public void setWidth(int width);

  /**
   * Returns layer width
   */
  public int getWidth();

  /**
   * Set layer height
   *
   * @param height
   */
  public void setHeight(int height);

  /**
   * returns layer's real height
   */
  public int getHeight();

  /**
   * Returns layer state
   */
  public int getState();

  /**
   * Reset layer state
   */
  public void reset();

}
