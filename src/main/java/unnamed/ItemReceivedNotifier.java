package unnamed;

/**
 * Runs on the UI thread; adds a found device to the list and menu, then clears the selection if
 * asked.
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
        CommandSink cs = owner.owner.service.getMenu();
        // A null choice still allows the clear step below.
        if (item != null) {
            owner.owner.service.devices.add(item);
            cs.append(item.getName(), null);
        }
        if (clearAfter) {
            cs.setSelection(null);
        }
    }
}
