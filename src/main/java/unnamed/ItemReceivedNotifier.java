package unnamed;

/**
 * Runs on the UI thread; adds a found device to the list and menu, then ends the search progress
 * in the menu's title if asked.
 */
class ItemReceivedNotifier implements Runnable {

    final ReceiveListener owner;
    final HeartRateChoice item;
    final boolean clearAfter;

    ItemReceivedNotifier(ReceiveListener owner, HeartRateChoice item, boolean clearAfter) {
        this.owner = owner;
        this.item = item;
        this.clearAfter = clearAfter;
    }

    @Override
    public void run() {
        ListScreen cs = owner.owner.service.getMenu();
        // A null choice still allows the clear step below.
        if (item != null) {
            owner.owner.service.devices.add(item);
            cs.addItem(item.getName(), null);
        }
        if (clearAfter) {
            cs.setNamedValue(null);
        }
    }
}
