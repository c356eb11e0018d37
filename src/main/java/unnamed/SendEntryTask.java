/*
 * Background step that hands one NMS item and a chosen map descriptor to the screen's handleItem.
 * The item is marked with flag 64 only after that call returns; finish then closes the list screen
 * or shows a positioning error.
 */
package unnamed;

class SendEntryTask extends StepTask {

    final NmsCallback callback;

    final MapDescriptor2 entry;

    SendEntryTask(NmsCallback nmsCallback, MapDescriptor2 mapDescriptor) {
        callback = nmsCallback;
        entry = mapDescriptor;
    }

    @Override
    public void perform() throws InterruptedException {
        NmsListScreen.instance.handleItem(entry,
                callback.owner.items[callback.index]);
        callback.owner.items[callback.index].setFlag64(true);
    }

    @Override
    public void finish() {
        if (failure == null) {
            NmsListScreen.instance.onClose();
        } else {
            Logger.showError(GermanUiStrings.PositioningError,
                    failure);
        }
    }
}
