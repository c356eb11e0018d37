package unnamed;

/**
 * Input, dialog and layout contract for a displayed screen.
 */
public interface Screen extends ValueHolder {

  boolean hitTest(int x, int y);

  boolean hitTestRect(int x, int y, int width, int height);

  void showDialog(Object item);

  boolean clickAt(int x, int y);

  boolean clickRect(int x, int y, int width, int height);

  boolean handleKey(int key);

  boolean dragAt(int x, int y);

  boolean dragRect(int x, int y, int width, int height);

  boolean handleAction(int action);

  boolean handleGameAction(int gameAction);

  void refreshView();

  void setState(int mode);

  void layout();

  void clearFocus();

  void release();

  int getViewWidth();

  int getViewHeight();

  void dismissDialog();

  /**
   * Returns the topmost item; GameMain hosts dialogs on it.
   */
  Object getTopItem();

  int getItemCount();

}
