/*
 * Answers the download prompt: restores the screen that was current at construction, then on yes
 * queues a tile download for the parent's map and track; otherwise it records the track's hash as
 * the last request.
 */
package unnamed;

class MapLoadCallback implements MenuActionListener {
    final MapLoadTask2 parent;
    Displayable state;

    MapLoadCallback(MapLoadTask2 parent) {
        this.parent = parent;
        // Captured before the prompt dialog replaces the current screen.
        this.state = GameMain.getDisplay().getCurrent();
    }

    @Override
    public void onMenuAction(MenuItem2 action, Displayable source) {
        GameMain.getDisplay().setCurrent(this.state);
        if (action == Dialogs.yesCommand) {
            MapTileDownloader mapDownload = new MapTileDownloader(parent.map, parent.view);
            TaskExecutor.executeOnKey(mapDownload, 124);
        } else {
            MapTileDownloader.lastRequest = parent.view.hashCode();
        }
    }
}
