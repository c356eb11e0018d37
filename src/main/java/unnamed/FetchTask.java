/*
 * Background step that loads an NMS entry's location into a map menu. perform passes the item's
 * location and the owner's source to setTrack, and finish then either refreshes the menu's layers
 * or shows the open-track error.
 */
package unnamed;

class FetchTask extends StepTask {

    final NmsListScreen owner;

    final int index;

    final MapListMenu callback;

    FetchTask(NmsListScreen nmsListScreen, int index, MapListMenu mapListMenu) {
        owner = nmsListScreen;
        this.index = index;
        callback = mapListMenu;
    }

    @Override
    public void perform() {
        callback.setTrack(owner.items[index].getLocation(), owner
                .getSource());
    }

    @Override
    public void finish() {
        if (failure == null) {
            callback.refreshLayers();
        } else {
            Logger.showError(GermanUiStrings.OpenTrackFailedError,
                    failure);
        }
    }
}
