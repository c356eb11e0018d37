package unnamed;

/**
 * Coordinate input that, on OK, registers a new track point with the task scheduler and hands
 * focus back.
 */
final class TrackMenuItem extends CoordinateInput {
  final TrackManagementDialog dialog;
  final Displayable displayable;
  final Runnable callback;

  TrackMenuItem(String key, Coordinate value, int mode, TrackManagementDialog dialog, Displayable displayable, Runnable callback) {
    super(key, value, mode);
    this.dialog = dialog;
    this.displayable = displayable;
    this.callback = callback;
  }

  public void onMenuAction(MenuItem2 command, Displayable menuItem) {
    // Cancel only returns focus: to the dialog when one exists, otherwise to the given
    // displayable.
    if (command == DEG_MIN_FORMAT) {
      if (dialog != null) {
        dialog.redraw();
      } else {
        GameMain.getDisplay().setFocusedItem(displayable);
      }
      return;
    }
    // The position is checked after updatePosition so an unparsable entry registers nothing.
    if (command == DEG_MIN_SEC_FORMAT && updatePosition() && updateButtons() != null) {
      String[] fields = getFieldValues();
      String name = null;
      // An empty first field leaves the name null rather than an empty string.
      if (fields.length > 0 && fields[0].length() > 0) {
        name = fields[0];
      }
      Coordinate val = updateButtons();
      if (dialog != null) {
        dialog.redraw();
      } else {
        GameMain.getDisplay().setFocusedItem(displayable);
      }
      TaskScheduler listener =
          AppState.getInstance().getExecutor();
      listener.scheduleTask(new TrackPoint(val, name, null), callback);
    }
  }
}
