/*
 * Shows the stored history as a list and acts on the chosen entry. The constructor remembers the
 * screen that was current, so back, open and go-to can return to it. refreshList rebuilds the rows
 * from HistoryStore, and HistoryMenuListener also calls it after the whole history is cleared.
 * Each store entry becomes a row from the builder that matches its type, and the menu commands
 * then address the store by the list's selected index.
 */
package unnamed;

public class HistoryMenu extends TreeAwareList implements MenuActionListener {

    private static final MenuItem2 selectAction = new MenuItem2(GermanUiStrings.GoToLabel, 1, 2);
    private static final MenuItem2 playAction = new MenuItem2(GermanUiStrings.OpenLabel, 8, 1);
    private static final MenuItem2 removeAction = new MenuItem2(GermanUiStrings.DeleteLabel, 8, 2);
    private static final MenuItem2 shareAction = new MenuItem2(GermanUiStrings.DeleteWholeHistoryLabel, 8, 3);
    private Displayable view;
    /**
     * Read once at construction; when false, tracks that are not visible get the extra icon flag
     * in buildPlaylistEntry.
     */
    boolean includeIgnored = PlayTimer.isLevelVisible(0);


    public HistoryMenu() {
        super(GermanUiStrings.HistoryLabel, 3);
        // Captured before this menu is shown, so it is the screen to go back to.
        view = GameMain.getDisplay().getCurrent();
        applyStyle(Visualisation.TRANSPARENT_OVERLAY);
        init();
    }

    private void init() {
        refreshList();
        addMenuItem(GameMain.menuEntry);
        addMenuItem(playAction);
        addMenuItem(removeAction);
        addMenuItem(shareAction);
        setDefaultItem(selectAction); // default
        setListener(this);
    }

    final void refreshList() {
        // An entry with a null name, with the literal name "null", or of none of the three handled
        // types gets no row.
        clear();
        int size = HistoryStore.instance.size();
        for (int i = 0; i < size; i++) {
            HistoryEntry item = HistoryStore.instance.get(i);
            if (item.getName() != null && !item.getName().equals("null")) {
                if (item instanceof WaypointEntry) {
                    insertEntry(buildStationEntry((WaypointEntry) item));
                }
                if (item instanceof TrackEntry) {
                    insertEntry(buildPlaylistEntry((TrackEntry) item));
                }
                if (item instanceof UrlEvent) {
                    insertEntry(buildFileEntry((UrlEvent) item));
                }
            }
        }
    }

    private MenuEntry buildStationEntry(WaypointEntry item) {
        return new MenuEntry(item.getName(), IconLoader.loadIcon("wp.png"),
                " " + item.getData().formatAs(1),
                -1, true);
    }

    private MenuEntry buildPlaylistEntry(TrackEntry item) {
        Track2 track = item.getData();
        // The last flag is true only for a track that is not visible while includeIgnored is
        // false; a missing icon falls back to wp.png.
        BitmapImage icon = IconLoader.loadIconOptions(TrackSearchConfig.ALL_ACTIVITIES[1][track.typeIndex], true, true, !track.isVisible() && !includeIgnored);
        if (icon == null) {
            icon = IconLoader.loadIcon("wp.png");
        }
        return new MenuEntry(track.name, icon, "" + track.toString(), track.ascent + 1, true);
    }

    private MenuEntry buildFileEntry(UrlEvent item) {
        BitmapImage icon = IconLoader.loadIcon("track.png");
        if (icon == null) {
            icon = IconLoader.loadIcon("wp.png");
        }
        TrackDetailFormatter formatter = new TrackDetailFormatter();
        String title = formatter.translate(item.getName());
        String subtitle = formatter.format(item.getName());
        return new MenuEntry(title, icon, " " + subtitle, -1, true);
    }

    @Override
    public void onMenuAction(MenuItem2 cmd, Displayable d) {
        try {
            // Exceptions from any action are swallowed without logging, so a failed action shows
            // no message.
            if (cmd == GameMain.menuEntry) {
                GameMain.getDisplay().setCurrent(view);
            } else if (cmd == removeAction) {
                HistoryStore.instance.get(getSelectedIndex());
                int index = getSelectedIndex();
                HistoryStore.instance.remove(index);
                refreshList();
            } else if (cmd == playAction || cmd == selectAction) {
                GameMain.getDisplay().setCurrent(view);
                int index = getSelectedIndex();
                HistoryStore.instance.get(index).open();
            } else if (cmd == shareAction) {
                // The confirmation goes to HistoryMenuListener, which holds this menu so it can
                // rebuild the list after clearing.
                Dialogs.showOptionDialog(GermanUiStrings.QuestionTitle, GermanUiStrings.DeleteWholeHistoryLabel, new HistoryMenuListener(this));
            }
        } catch (Exception e) {
        }
    }
}
