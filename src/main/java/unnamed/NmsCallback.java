/*
 * Map-menu callback for one NMS list item: a chosen layer descriptor starts a SendEntryTask for
 * that item behind the loading screen, while no descriptor returns to a refreshed list.
 */
package unnamed;

class NmsCallback extends MapListMenu {

    final NmsListScreen owner;

    final int index;

    NmsCallback(NmsListScreen screen, int itemIndex) {
        owner = screen;
        index = itemIndex;
    }

    @Override
    public void onLayerSelected(int layerId, MapDescriptor2 descriptor) {
        if (descriptor != null) {
            NmsListScreen.instance.showLoading();
            TaskExecutor.execute(new SendEntryTask(this, descriptor));
        } else {
            refreshList();
        }
    }

    public void refreshList() {
        NmsListScreen.instance.refreshList();
    }
}
