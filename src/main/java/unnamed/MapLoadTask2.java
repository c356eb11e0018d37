/*
 * Deferred start of a tile download. It either shows a prompt whose MapLoadCallback listener does
 * the queuing, or queues a MapTileDownloader directly.
 */
package unnamed;

final class MapLoadTask2 implements Runnable {
    final boolean useDialog;
    final MapBundle map;
    final Track view;

    MapLoadTask2(boolean useDialog, MapBundle map, Track view) {
        this.useDialog = useDialog;
        this.map = map;
        this.view = view;
    }

    @Override
    public void run() {
        if (useDialog) {
            String question = GermanUiStrings.OfflineSaveAllZoomPrompt;
            String title = GermanUiStrings.LoadMapsMenuLabel;
            Dialogs.showOptionDialog(title, question, new MapLoadCallback(this));
        } else {
            MapTileDownloader mapDownload = new MapTileDownloader(map, view);
            TaskExecutor.executeOnKey(mapDownload, 124);
        }

        // The shared running flag is cleared once the prompt is shown or the task is queued, not
        // when the download ends.
        MapTileDownloader.running = false;
    }
}
