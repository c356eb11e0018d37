package unnamed;

/**
 * Lists the history entries and runs open, delete and clear-all on the selected one.
 */
public class HistoryMenu extends BatchCommandSink implements ActionListener {

    private static final Command selectAction = new Command(Strings.GoToLabel, 1, 2);
    private static final Command playAction = new Command(Strings.OpenLabel, 8, 1);
    private static final Command removeAction = new Command(Strings.DeleteLabel, 8, 2);
    private static final Command shareAction = new Command(Strings.DeleteWholeHistoryLabel, 8, 3);
    private Displayable view;
    /**
     * Read once at construction; a change to level visibility shows only in a newly built menu.
     */
    boolean includeIgnored = PlayTimer.isLevelVisible(0);


    public HistoryMenu() {
        super(Strings.HistoryLabel, 3);
        applyStyle(Visualisation.TRANSPARENT_OVERLAY);
        init();
    }

    private void init() {
        refreshList();
        addCommand(App.menuEntry);
        addCommand(playAction);
        addCommand(removeAction);
        addCommand(shareAction);
        setDefaultCommand(selectAction); // default
        setCommandListener(this);
    }

    /**
     * Rebuilds the whole list from the store, so list positions match store indexes only while
     * every entry is inserted.
     */
    final void refreshList() {
        deleteAll();
        int size = HistoryStore.instance.size();
        for (int i = 0; i < size; i++) {
            HistoryEntry item = HistoryStore.instance.get(i);
            // Entries named null, or with the literal text "null", are skipped; this shifts list
            // positions against store indexes.
            if (item.getName() != null && !item.getName().equals("null")) {
                // These checks are independent rather than else-if, so a type matching more than
                // one gets more than one row.
                if (item instanceof WaypointEntry) {
                    insertEntry(buildStationEntry((WaypointEntry) item));
                }
                if (item instanceof TrackEntry) {
                    insertEntry(buildPlaylistEntry((TrackEntry) item));
                }
                if (item instanceof FileEntry) {
                    insertEntry(buildFileEntry((FileEntry) item));
                }
            }
        }
    }

    private Request buildStationEntry(WaypointEntry item) {
        return new Request(item.getName(), FormatUtil.loadIcon("wp.png"),
                " " + item.getData().format(1),
                -1, true);
    }

    private Request buildPlaylistEntry(TrackEntry item) {
        Track2 track = item.getData();
        // The icon is greyed when the track is hidden and ignored levels are not shown; it falls
        // back to the waypoint icon.
        Format icon = FormatUtil.loadIconOptions(TrackSearchConfig.ALL_ACTIVITIES[1][track.typeIndex], true, true, !track.isVisible() && !includeIgnored);
        if (icon == null) {
            icon = FormatUtil.loadIcon("wp.png");
        }
        return new Request(track.name, icon, "" + track.toString(), track.ascent + 1, true);
    }

    private Request buildFileEntry(FileEntry item) {
        Format icon = FormatUtil.loadIcon("track.png");
        if (icon == null) {
            icon = FormatUtil.loadIcon("wp.png");
        }
        TrackDetailFormatter formatter = new TrackDetailFormatter();
        String title = formatter.formatName(item.getName());
        String subtitle = formatter.formatDetails(item.getData());
        return new Request(title, icon, " " + subtitle, -1, true);
    }

    @Override
    public void onMenuAction(Command cmd, Displayable d) {
        try {
            if (cmd == App.menuEntry) {
                App.getDisplay().setCurrent(view);
            } else if (cmd == removeAction) {
                // The get call only fails fast on a bad index before the remove.
                HistoryStore.instance.get(getSelectedIndex());
                int index = getSelectedIndex();
                HistoryStore.instance.remove(index);
                refreshList();
            } else if (cmd == playAction || cmd == selectAction) {
                // The display is switched back before open, so anything open shows takes its
                // place.
                App.getDisplay().setCurrent(view);
                int index = getSelectedIndex();
                HistoryStore.instance.get(index).open();
            } else if (cmd == shareAction) {
                Dialogs.showOptionDialog(Strings.QuestionTitle, Strings.DeleteWholeHistoryLabel, new HistoryMenuListener(this));
            }
        } catch (Exception e) {
        }
    }
}
