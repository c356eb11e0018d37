package unnamed;

/**
 * Coordinate input that, on OK, registers a new track point with the listener registry and hands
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
    if (command == cancelCommand) {
      if (dialog != null) {
        dialog.redraw();
      } else {
        GameMain.getDisplay().setFocusedItem(displayable);
      }
      return;
    }
    // getPosition is checked after updatePosition so an unparsable entry registers nothing.
    if (command == okCommand && updatePosition() && getPosition() != null) {
      String[] fields = getFieldValues();
      String name = null;
      // An empty first field leaves the name null rather than an empty string.
      if (fields.length > 0 && fields[0].length() > 0) {
        name = fields[0];
      }
      Coordinate val = getPosition();
      if (dialog != null) {
        dialog.redraw();
      } else {
        GameMain.getDisplay().setFocusedItem(displayable);
      }
      DefaultCoordinateListener listener =
          AppState.getInstance().getListenerRegistry();
      listener.register(new TrackPoint(val, name, null), callback);
    }
  }
}
