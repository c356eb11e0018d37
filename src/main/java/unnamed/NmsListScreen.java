/*
 * Base screen listing NMS messages; subclasses supply handleItem, onClose and getSource. Loading
 * goes through startLoad, which clears the list and runs NmsLoadTask; that task fills items and
 * rows, then clears busy. While busy, every command except type 2 (close) is ignored. Menu
 * commands open ConnectionDialog to view, create or send a message, delete one or all stored
 * files, or fetch an item's location into a map menu via FetchTask and NmsCallback. Those
 * callbacks refresh or close this screen through the static instance.
 */
package unnamed;

public abstract class NmsListScreen extends TreeAwareList implements
        MenuActionListener {

    private static final MenuItem2 selectCommand = new MenuItem2(
            GermanUiStrings.SelectionTitle, 4, 2);

    private static final MenuItem2 backCommand = GameMain.menuEntry;

    private static final MenuItem2 detailCommand = new MenuItem2(
            GermanUiStrings.OpenLabel, 8, 10);

    private static final MenuItem2 newCommand = new MenuItem2(
            GermanUiStrings.NewTemplateLabel, 1, 11);

    private static final MenuItem2 deleteCommand = new MenuItem2(
            GermanUiStrings.DeleteLabel, 8, 14);

    private static final MenuItem2 refreshCommand = new MenuItem2(
            GermanUiStrings.DeleteAllLabel, 1, 15);

    /**
     * Last constructed screen; the callback and task classes reach the list through it.
     */
    static NmsListScreen instance = null;

    /**
     * Loaded messages, kept index-aligned with the list rows; the delete branch removes an entry
     * from both.
     */
    NmsMessage[] items;

    /**
     * Coordinate handed to ConnectionDialog.openAt; when it is set, CloseOrRefreshAction closes
     * the screen instead of refreshing it.
     */
    Coordinate listener;

    /**
     * Dialog passed to startLoad; it is used once, by the next select of a flag-256 item, and then
     * dropped.
     */
    private ConnectionDialog popupMenu;

    /**
     * True while a load or fetch is running.
     */
    boolean busy = false;

    public static void clearInstance() {
        instance = null;
    }

    public static NmsListScreen getInstance() {
        return instance;
    }

    public NmsListScreen() {
        super(GermanUiStrings.NmsLabel, 3);
        setNamedValue((NamedValue) null);
        instance = this;
        setListener(this);
        addMenuItem(backCommand);
        addMenuItem(detailCommand);
        addMenuItem(selectCommand);
        addMenuItem(newCommand);
        addMenuItem(deleteCommand);
        addMenuItem(refreshCommand);
    }

    public void reloadItems(int index, boolean reload) {
        startLoad(index, reload, null);
    }

    public void startLoad(int index, boolean reload, ConnectionDialog menu) {
        // A positive index starts a background load; 0 or less only shows the screen and clears
        // busy, and reloadItems(0, true) relies on that to redisplay.
        if (index > 0) {
            clear();
            popupMenu = menu;
            TaskExecutor.execute(new NmsLoadTask(this, reload, index));
        } else {
            GameMain.getDisplay().setCurrent(this);
            busy = false;
        }
    }

    // turns the first four underscores back into '.', '.', '_' and ':'
    String decodeDisplayName(String name) {
        String decoded = name;
        StringBuffer buffer = new StringBuffer(decoded);
        int number = 0;
        int len = buffer.length();
        int i = 0;
        // For example, "a_b_c_d_e_f" becomes "a.b.c_d:e_f"; underscores after the fourth are kept.
        while (i < len) {
            if (buffer.charAt(i) == '_') {
                switch (number) {
                case 0:
                    buffer.setCharAt(i, '.');
                    break;
                case 1:
                    buffer.setCharAt(i, '.');
                    break;
                case 2:
                    buffer.setCharAt(i, '_');
                    break;
                case 3:
                    buffer.setCharAt(i, ':');
                    break;
                }
                number++;
            }
            i++;
        }
        decoded = buffer.toString();
        return decoded;
    }

    public void showLoading() {
        clear();
        addItem(GermanUiStrings.WaitingMessage,
                IconLoader.loadIcon("hourglass.png"));
        // reloadItems(0, ...) shows the screen and clears busy, so busy must be set after it to
        // stay true.
        reloadItems(0, true);
        busy = true;
    }

    public void refreshList() {
        setDialogTitle(GermanUiStrings.NmsLabel);
        // Uses the same positive index as NmsCheckTask, so a fresh load from the store always
        // starts.
        reloadItems(36863, true);
    }

    public abstract boolean handleItem(MapDescriptor2 desc, NmsMessage nms) throws InterruptedException;

    public abstract void onClose();

    public abstract MapDescriptor2 getSource();

    @Override
    public void onMenuAction(MenuItem2 command, Displayable screen) {
        int index = getSelectedIndex();
        int type = command.getCommand();
        // Type 2 closes the screen even while busy, dropping the items and the listener.
        if (type == 2) {
            items = null;
            listener = null;
            setNamedValue((NamedValue) null);
            onClose();
        } else {
            if (busy) {
                return;
            }
            // The branches are tested in order, so newCommand and refreshCommand are handled
            // before the generic type 4 or 1 branches, even though they are type 1.
            if (items != null && index != -1 && command == detailCommand) {
                // The item is flagged before its details are shown; the dialog refreshes the list
                // when it finishes.
                items[index].setFlag64(true);
                ConnectionDialog menu = ConnectionDialog
                        .open(new RefreshAfterEditAction(this));
                menu.loadInfo(items[index]);
                menu.redraw();
            } else if (command == newCommand) {
                ConnectionDialog menu = ConnectionDialog
                        .open(new RefreshAfterNewAction(this));
                menu.redraw();
            } else if (command == refreshCommand) {
                // Deletes every stored file, then reloads from the store.
                for (int i = 0; items != null && i < items.length; i++) {
                    items[i].deleteFile();
                }
                refreshList();
            } else if (items != null && index != -1
                    && (type == 4 || type == 1)
                    && items[index].isFlag256()) {
                ConnectionDialog menu;
                if (popupMenu != null) {
                    menu = popupMenu;
                } else {
                    menu = ConnectionDialog.openAt(
                            new CloseOrRefreshAction(this), listener);
                }
                menu.loadInfo(items[index]);
                menu.redraw();
                popupMenu = null;
            } else if (type == 4 || type == 1) {
                // Only items with a defined location are fetched; a select on any other item does
                // nothing.
                if (items != null && index != -1
                        && items.length > index
                        && items[index].getLocation() != null
                        && items[index].getLocation().isDefined()) {
                    instance.showLoading();
                    NmsCallback callback = new NmsCallback(this, index);
                    TaskExecutor.execute(new FetchTask(this, index, callback));
                }
            } else if (command == deleteCommand) {
                if (items != null && index != -1) {
                    if (items.length > index) {
                        items[index].deleteFile();
                        items[index] = null;

                        // Copies every item except the deleted one; for 4 items, deleting index 1
                        // keeps old items 0, 2 and 3 as 0, 1 and 2, matching the row removed next.
                        NmsMessage[] array = new NmsMessage[items.length - 1];
                        int j = 0;
                        for (int i = 0; i < items.length; i++) {
                            if (i != index) {
                                array[j] = items[i];
                                j++;
                            }
                        }
                        items = array;
                        removeItemAt(index);
                        // Index 0 only redisplays the screen and does not reload from the store.
                        reloadItems(0, true);
                    }
                }
            }
        }
    }

    public void setListener(Coordinate coord) {
        listener = coord;
    }

}
