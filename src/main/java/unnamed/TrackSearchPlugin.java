/*
 * Opens tour search. install adds a menu entry whose callback tag is 1 and registers this object
 * with TourInfo under tag 2, and onResult tells the two apart by that Integer. Tag 1 opens a
 * search screen, or a download dialog when no connection exists. Tag 2 loads the next page and
 * shows menu, which must be set before then. showMenu builds the activation form that
 * TrackSearchMenuListener answers.
 */
package unnamed;

public class TrackSearchPlugin implements Callback {

    static AppHost host;
    static TrackSearchPlugin instance;
    static int defaultSetting = DeviceInfo2.getInstance().scale;
    public TreeAwareList menu;

    private TrackSearchPlugin() {
    }

    public static String getName() {
        return "TrackSearch";
    }

    public static void install(AppHost host) {
        TrackSearchPlugin.host = host;
        instance = new TrackSearchPlugin();
        TrackSearchPlugin.host.getCache().addEntry(GermanUiStrings.TourSearchLabel, "tsearch.png", GermanUiStrings.SearchToursLabel, instance, new Integer(1));
        TrackSearchPlugin.host.getCache().flush();
        TourInfo.setHandler(instance, new Integer(2));
    }

    public static void uninstall(AppHost host) {
        TrackSearchPlugin.host = null;
        TrackSearchPlugin.instance = null;
    }

    static void openSearch() {
        // Mode 1 is used with network access, mode 2 without.
        if (AppState.hasNetwork()) {
            GameMain.getDisplay().setCurrent(new SearchScreen(1));
        } else {
            GameMain.getDisplay().setCurrent(new SearchScreen(2));
        }
    }

    @Override
    public void onResult(Object source) {
        if (source instanceof Integer) {
            switch ((Integer) source) {
                case 1:
                    if (MapTileDownloader.hasConnection()) {
                        openSearch();
                    } else {
                        MapTileDownloader.showDownloadDialog(new SearchScreen(1), null);
                    }
                    break;
                case 2:
                    // Nothing is loaded or shown when updateButtons returns false.
                    if (SearchScreen.updateButtons()) {
                        new SearchScreen(0).tryLoadNextPage();
                        GameMain.getDisplay().setCurrent(menu);
                    }
                    break;
            }
        }
    }

    public static void showMenu(StepTask activateGps) {
        MenuActionListener listener = new TrackSearchMenuListener(activateGps);
        ChoiceItem recorder = new ChoiceItem("", 1);
        recorder.append(GermanUiStrings.WithoutActivationNoTrackLabel, IconLoader.loadIconFallback("reload.png"));
        recorder.append(GermanUiStrings.WithActivationLabel, IconLoader.loadIconFallback("reload.png"));
        // Index 1, with activation, is preselected, so pressing continue without a change requests
        // a license.
        recorder.setSelected(1, true);
        MenuItem4[] items = {
            new ActionButtonItem(null, GermanUiStrings.GreyedTourMessage),
            recorder,
            new MenuItemView(GermanUiStrings.NoteLabel + " " + GermanUiStrings.LicenseActivationSecureMessage, IconLoader.loadIconFallback("trust.png"), 1, null)
        };
        // Back only restores the previous screen; continue makes the listener read the choice.
        MenuItem2[] cmds = {
            GameMain.menuEntry,
            Dialogs.continueCommand
        };
        Dialogs.showFormWithCommands(GermanUiStrings.TourServiceActivationLabel, items, null, listener, null, cmds);
    }
}
