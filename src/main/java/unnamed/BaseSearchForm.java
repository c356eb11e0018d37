/*
 * Lets the user choose a place-data directory, type a place name and pick a match, or enter a
 * coordinate by hand when the text is blank. startSearch stores the form state and runs
 * SearchTask2 in the background, which fills resultIterator. populateList and populateDescending
 * then move through the results 16 at a time and rebuild displayList, adding paging rows. A picked
 * row becomes a coordinate in parseLocation, and selectLocation either reports it straight to
 * rootForm or starts ReverseLookupTask, ProjectionCallback and MapDisplayTask in turn. The
 * no-argument constructor publishes the form as the static instance.
 */
package unnamed;

import java.util.Vector;

public abstract class BaseSearchForm extends OptionDialog implements MenuActionListener {
    /**
     * Bit for flags: when set, selectLocation passes the coordinate to onLocationChosen with a
     * null track and skips the reverse lookup.
     */
    public static int FLAG_DIRECT_SELECT = 1;
    /**
     * Bit for flags: when a page ends up with exactly one result, populateList selects it at once
     * instead of showing the list.
     */
    public static int FLAG_AUTO_OPEN_SINGLE = 2;

    /**
     * Set only by the no-argument constructor, cleared by clearInstance and read by getActiveList.
     */
    private static BaseSearchForm instance = null;
    private static final MenuItem2 cmdSearch = new MenuItem2(GermanUiStrings.SearchLabel, 4, 1);
    private static final MenuItem2 cmdMore = new MenuItem2(GermanUiStrings.PageForwardLabel, 1, 1);
    private static final MenuItem2 cmdLast = new MenuItem2(GermanUiStrings.PageBackLabel, 1, 1);
    /**
     * The same object as GameMain.menuEntry; onMenuAction matches it by reference.
     */
    private static final MenuItem2 cmdBack = GameMain.menuEntry;

    private static int selectedIndex;

    TreeAwareList displayList;
    /**
     * Filled by SearchTask2.perform. populateList reads it forward through
     * hasMainEntry/getMainEntry, and populateDescending reads it backward through
     * hasSignature/getSignature.
     */
    Archive resultIterator;
    /**
     * Always this form in the constructors shown; the helper tasks and forms call back through it.
     */
    BaseSearchForm rootForm = null;
    /**
     * Kept in the same order as the rows of choiceList, because SearchTask2 indexes it with
     * choiceList's selected index. filterEntries updates the two together.
     */
    ObjectVector filteredEntries = null;
    ChoiceItem choiceList = null;

    /**
     * Entries of the current page. Row r of displayList holds results[r - navOffset].
     */
    private Vector results = new Vector();
    private Coordinate userLocation;
    private String lastSearch;
    /**
     * While true, onMenuAction ignores every command except back. showLoading sets it;
     * showSearchForm, getActiveList and a search command clear it.
     */
    private boolean resultsShown = false;
    // Anzahl der Navigationseinträge vor dem ersten Treffer in der Liste
    private int navOffset = 0;
    private int flags;
    private String title2;
    private TextInputItem inputField;

    /**
     * Adds the search command, the name field, a spacer row, the empty directory choice (filled
     * later by filterEntries), the result list and the back command, in that order.
     */
    public BaseSearchForm(int flags, String detailText2) {
        super(GermanUiStrings.LocationSearchLabel);
        setNamedValue(null);
        this.flags = flags;
        this.title2 = detailText2;
        rootForm = this;

        inputField = new TextInputItem(GermanUiStrings.PlaceNameLabel, "", 32, 1);
        addOption(cmdSearch);
        addItem(inputField);
        addItem(new TextRow(5, 5));
        choiceList = new ChoiceItem(GermanUiStrings.PlaceDirectoryLabel, 1);
        addItem(choiceList);
        rebuildList();
        addOption(cmdBack);
        setListener(this);
    }

    public static void clearInstance() {
        instance = null;
    }

    public static BaseSearchForm getInstance() {
        return instance;
    }

    /**
     * Returns the list only when it has more than one row, so a list holding just the waiting or
     * no-results row counts as none. Also clears resultsShown so that commands work again.
     */
    public static ListScreen getActiveList() {
        ListScreen result = null;
        if (instance != null && instance.displayList != null
                && instance.displayList.getItemCount() > 1) {
            instance.resultsShown = false;
            result = instance.displayList;
        }
        return result;
    }

    /**
     * Drops entries ending in ".mf" and strips one trailing '/'. The label shown is the text from
     * the last '/' onward, slash included: "maps/berlin/" becomes "/berlin". Each kept entry must
     * contain a '/', because substring(-1) throws.
     */
    public void filterEntries(ObjectVector entries) {
        choiceList.deleteAll();
        ObjectVector filtered = new ObjectVector();
        int count = entries.size();

        for(int i = 0; i < count; i++) {
            String entry = (String)entries.elementAt(i);
            if (!entry.endsWith(".mf")) {
                if (entry.endsWith("/")) {
                    entry = entry.substring(0, entry.length() - 1);
                }

                String shortName = entry.substring(entry.lastIndexOf(47));
                choiceList.append(shortName, null);
                // Stores the original string, trailing slash included, not the label; SearchTask2
                // depends on that form.
                filtered.addElement(entries.elementAt(i));
            }
        }

        filteredEntries = filtered;
        if (choiceList.size() > 0) {
            choiceList.setSelectedIndex(0, true);
        }

        // Uses the same key that startSearch saves under, and runs only after the choices are
        // rebuilt.
        StateStorage.restoreState("prop_lastsearch_state", saveState());
    }

    public BaseSearchForm() {
        this(0, GermanUiStrings.PlaceListLabel);
        // Only this constructor registers the form as the static instance.
        instance = this;
    }

    /**
     * Null is ignored. Setting lastSearch also changes how back behaves on the result list: it
     * hides the form instead of returning to it.
     */
    public void setSearchText(String place) {
        if (place != null) {
            lastSearch = place;
            startSearch(place);
        }
    }

    public void showSearchForm() {
        GameMain.getDisplay().setCurrent(this);
        resultsShown = false;
    }

    /**
     * Reached through rootForm, with a null track for direct selection or with the chosen layer
     * from MapDisplayTask.
     */
    public abstract boolean onLocationChosen(MapDescriptor2 track, Coordinate position);

    @Override
    public abstract void hide();

    public void setUserLocation(Coordinate c) {
        userLocation = c;
    }

    /**
     * ReverseLookupTask passes its result to MapListMenu.setTrack.
     */
    public abstract MapDescriptor2 updateButtons();

    /**
     * The old list is cleared and replaced by a new one, so every page starts from an empty list
     * that has only the back command attached.
     */
    private void rebuildList() {
        if (displayList != null) {
            displayList.clear();
        }

        displayList = new TreeAwareList(title2, DeviceInfo2.isVendor(5) ? 1 : 3);
        displayList.setListener(this);
        displayList.setHeight(1);
        displayList.addMenuItem(cmdBack);
    }

    private void startSearch(String place) {
        StateStorage.saveState("prop_lastsearch_state", saveState());
        // This status text stays until SearchTask2.finish resets it to null.
        setNamedValue(new NamedValue(GermanUiStrings.SearchLabel + "..."));
        TaskExecutor.execute(new SearchTask2(this, place));
    }

    /**
     * Builds one page of up to 16 results going forward. navOffset is reset first because a back
     * row, when present, sits at row 0 and shifts every result down by one.
     */
    void populateList(boolean initial) {
        navOffset = 0;
        rebuildList();
        results.removeAllElements();
        // On the first page, the back row is decided before any entry is read.
        if (initial && resultIterator.hasSignature()) {
            displayList.addMenuItem(cmdLast);
            displayList.insertItem(0, cmdLast.getLabel(), null);
            navOffset = 1;
        }

        int count = 0;
        while(resultIterator.hasMainEntry()) {
            ArchiveEntry entry = resultIterator.getMainEntry();

            if (userLocation != null) {
                Coordinate coord = parseLocation(entry.getData());
                double dist = userLocation.distance(coord);
                // The distance is truncated to whole kilometres: 12,345 m gives "[12km]".
                int distKm = (int)(dist / 1000.0D);
                displayList.insertEntry(new MenuEntry(entry.getName(), null, "[" + distKm + "km]"));
            } else {
                displayList.addItem(entry.getName(), null);
            }

            results.addElement(entry);
            ++count;
            // The page holds at most 16 entries; hasMainEntry afterwards decides whether a "more"
            // row goes at the end.
            if (count == 16) {
                break;
            }
        }

        // On later pages the back row is decided after reading, and it is placed at row 0 with
        // navOffset 1.
        if (!initial && resultIterator.hasSignature()) {
            displayList.addMenuItem(cmdLast);
            displayList.insertItem(0, cmdLast.getLabel(), null);
            if (navOffset == 0) {
                navOffset = 1;
            }
        }

        if (resultIterator.hasMainEntry()) {
            displayList.addMenuItem(cmdMore);
            displayList.addItem(cmdMore.getLabel(), null);
        }

        // results.size() counts only this page, so a single match skips the list entirely.
        if (results.size() == 1 && (flags & FLAG_AUTO_OPEN_SINGLE) > 0) {
            ArchiveEntry entry = (ArchiveEntry)results.elementAt(0);
            selectLocation(entry.getName(), parseLocation(entry.getData()));
        } else {
            int size = displayList.getItemCount();
            // Styling and preselection happen only when there is more than one row.
            if (size > 1) {
                for(int i = 0; i < size; ++i) {
                    displayList.setCustomTitleBar(i, GameMain.fontPlainSmall);
                }

                displayList.setSelected(0, true);
            }

            GameMain.getDisplay().setCurrent(displayList);
        }
    }

    /**
     * Reads up to 16 entries backward and inserts each one at the front, so if C, B and A come out
     * in that order, results holds A, B, C, matching the row order.
     */
    private void populateDescending() {
        navOffset = 0;
        rebuildList();
        results.removeAllElements();
        int count = 0;

        while(resultIterator.hasSignature()) {
            ArchiveEntry entry = resultIterator.getSignature();
            results.insertElementAt(entry, 0);
            ++count;
            if (count == 16) {
                break;
            }
        }

        int size = results.size();

        for(int i = 0; i < size; ++i) {
            ArchiveEntry entry = (ArchiveEntry)results.elementAt(i);

            if (userLocation != null) {
                Coordinate coord = parseLocation(entry.getData());
                double dist = userLocation.distance(coord);
                int distKm = (int)(dist / 1000.0D);
                displayList.insertEntry(new MenuEntry(entry.getName(), null, "[" + distKm + "km]"));
            } else {
                displayList.addItem(entry.getName(), null);
            }
        }

        // A back row appears only while earlier entries remain; it takes row 0, so navOffset
        // becomes 1.
        if (resultIterator.hasSignature()) {
            displayList.addMenuItem(cmdLast);
            displayList.insertItem(0, cmdLast.getLabel(), null);
            navOffset = 1;
        }

        if (resultIterator.hasMainEntry()) {
            displayList.addMenuItem(cmdMore);
            displayList.addItem(cmdMore.getLabel(), null);
        }

        if (displayList.getItemCount() > 1) {
            displayList.setSelected(0, true);
        }

        GameMain.getDisplay().setCurrent(displayList);
    }

    /**
     * On vendor 5 devices it sets a status text; elsewhere it replaces all rows with a single
     * waiting row. resultsShown becomes true, so list commands are ignored until the form is shown
     * again.
     */
    public void showLoading() {
        if (DeviceInfo2.isVendor(5)) {
            displayList.setNamedValue(new NamedValue(GermanUiStrings.LocationSearchLabel));
        } else {
            displayList.clear();
            displayList.addItem(GermanUiStrings.WaitingMessage, IconLoader.loadIcon("hourglass.png"));
        }

        GameMain.getDisplay().setCurrent(displayList);
        resultsShown = true;
        navOffset = 0;
    }

    // liest Breite und Länge aus dem Datensatz eines Treffers
    private Coordinate parseLocation(byte[] data) {
        String record = new String(data);
        CodePointTokenizer tokenizer = new CodePointTokenizer(record, "(;)");
        double latitude = -1.0D;
        double longitude = -1.0D;

        try {
            if (tokenizer.hasMoreTokens()) {
                latitude = Double.parseDouble(tokenizer.next());
            } else {
                latitude = -1.0D;
            }

            if (tokenizer.hasMoreTokens()) {
                longitude = Double.parseDouble(tokenizer.next());
            } else {
                longitude = -1.0D;
            }
        } catch (Exception ex) {
            Logger.logErrorMessage("Location DB Error " + ex);
            longitude = -1.0D;
        }

        // -1 serves as the missing marker, so a real value of exactly -1 is logged as an error
        // too.
        if (latitude == -1.0D || longitude == -1.0D) {
            Logger.logErrorMessage("Location DB Error");
        }

        return new Coordinate(latitude, longitude, -1.0F);
    }

    @Override
    public void onMenuAction(MenuItem2 menuItem, Displayable displayable) {
        try {
            if (getProgress() == null) {
                if (menuItem == cmdBack) {
                    if (displayable == displayList && lastSearch == null) {
                        showSearchForm();
                    } else {
                        selectedIndex = choiceList.getSelectedIndex();
                        hide();
                    }
                } else if (!resultsShown) {
                    if (menuItem == cmdSearch) {
                        // A blank name opens manual coordinate entry instead of searching.
                        if (inputField.getValue2().trim().equals("")) {
                            GameMain.getDisplay().show(new ResultSelectionForm(this, GermanUiStrings.AddPointLabel, null, 0));
                        } else {
                            startSearch(inputField.getValue2());
                        }

                        resultsShown = false;
                    } else if (menuItem == cmdMore) {
                        populateList(false);
                    } else if (menuItem == cmdLast) {
                        populateDescending();
                    } else if (displayable == displayList) {
                        int index = displayList.getSelectedIndex();
                        String entryName = displayList.getItemText(index);
                        // Paging rows are recognised by comparing their text with the command
                        // labels.
                        if (entryName.equals(cmdMore.getLabel())) {
                            populateList(false);
                        } else if (entryName.equals(cmdLast.getLabel())) {
                            populateDescending();
                        } else if (index - navOffset >= 0) {
                            ArchiveEntry entry = (ArchiveEntry)results.elementAt(index - navOffset);
                            selectLocation(entryName, parseLocation(entry.getData()));
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.showError(GermanUiStrings.PositioningError, ex);
        }

    }

    void selectLocation(String name, Coordinate location) {
        // Without a name, the coordinate's own string form is used as the history label.
        String displayName = name == null ? location.toString() : name;
        // Every selection is appended to the shared history before the location is handed on.
        HistoryStore.instance.entries.addElement(new WaypointEntry(displayName, location));
        if ((flags & FLAG_DIRECT_SELECT) != 0) {
            rootForm.onLocationChosen(null, location);
        } else {
            ProjectionCallback callback = new ProjectionCallback(this, location);
            TaskExecutor.execute(new ReverseLookupTask(this, callback, location));
        }
    }

    /**
     * The same two items are used for saving and restoring.
     */
    private Object[] saveState() {
        return new Object[]{choiceList, inputField};
    }

}
