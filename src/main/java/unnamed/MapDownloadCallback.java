/*
 * Menu listener that, on the yes command, shows a loading message on the source screen and queues
 * a MapListLoader to fetch the map list; any other command returns the display to the game's
 * current screen.
 */
package unnamed;

final class MapDownloadCallback implements MenuActionListener {
    final boolean showDialog;
    final Displayable dialog;
    final Callback callback;

    MapDownloadCallback(boolean showDialog, Displayable dialog, Callback callback) {
        this.showDialog = showDialog;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onMenuAction(MenuItem2 action, Displayable source) {
        if (action == Dialogs.yesCommand) {
            String title = GermanUiStrings.LoadingOnlineMapsMessage + "...";
            NamedValue state = new NamedValue(title);
            if (source != null) {
                source.setNamedValue(state);
            }

            // The loader holds this listener and the source so its finish step can clear the
            // message and act on the three fields.
            MapListLoader listLoader = new MapListLoader(this, source);
            TaskExecutor.executeOnKey(listLoader, 124);
        } else {
            GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
        }
    }
}
