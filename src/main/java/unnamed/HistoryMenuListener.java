package unnamed;

/**
 * Handles the clear-all confirmation; only the dialog's yes command clears the store.
 */
class HistoryMenuListener implements MenuActionListener {

    final HistoryMenu owner;

    HistoryMenuListener(HistoryMenu owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuAction(MenuItem2 cmd, Displayable d) {
        if (cmd == Dialogs.yesCommand) {
            HistoryStore.instance.clear();
            owner.refreshList();
        }
    }
}
