/*
 * Contract for a screen that takes pointer, region, key and game-action input as boolean-returning
 * calls, and can show and dismiss a dialog; GameMain shows its progress dialog through these
 * calls.
 */
package unnamed;

public interface Screen extends ValueHolder {

  boolean onPointerPressed(int x, int y);

  boolean onRegionPressed(int x, int y, int width, int height);

  void showDialog(Object item);

  boolean onPointerReleased(int x, int y);

  boolean onRegionReleased(int x, int y, int width, int height);

  boolean onKeyDown(int key);

  boolean onPointerDragged(int x, int y);

  boolean onRegionDragged(int x, int y, int width, int height);

  boolean onGameActionPressed(int action);

  boolean onGameActionReleased(int gameAction);

  void refreshView();

  void relayout();

  int getPriority();

  int getWidth();

  int getHeight();

  void dismissDialog();

  /**
   * Returns the dialog shown on this screen; GameMain hosts dialogs on it.
   */
  Object getLayerValue();

}
