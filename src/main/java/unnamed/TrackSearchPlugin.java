package unnamed;

/**
 * Adds the tour search entry and the tour info callback; action codes 1 and 2 pick the path.
 */
public class TrackSearchPlugin implements Callback {

    static AppHost host;
    static TrackSearchPlugin instance;
    static int defaultSetting = DeviceInfo2.getInstance().scale;
    public BatchCommandSink menu;

    private TrackSearchPlugin() {
    }

    public static String getName() {
        return "TrackSearch";
    }

    public static void install(AppHost host) {
        TrackSearchPlugin.host = host;
        instance = new TrackSearchPlugin();
        // The cache is refreshed right after the add so the new entry appears at once.
        TrackSearchPlugin.host.getCache().addEntry(Strings.TourSearchLabel, "tsearch.png", Strings.SearchToursLabel, instance, new Integer(1));
        TrackSearchPlugin.host.getCache().refresh();
        TourInfo.addCallback(instance, new Integer(2));
    }

    public static void uninstall(AppHost host) {
        TrackSearchPlugin.host = null;
        TrackSearchPlugin.instance = null;
    }

    static void openSearch() {
        // Screen mode 1 is used with a network and mode 2 without.
        if (AppContext.hasNetwork()) {
            App.getDisplay().setCurrent(new SearchScreen(1));
        } else {
            App.getDisplay().setCurrent(new SearchScreen(2));
        }
    }

    @Override
    public void onAction(Object source) {
        if (source instanceof Integer) {
            switch ((Integer) source) {
                case 1:
                    if (MapTileDownloader.hasConnection()) {
                        openSearch();
                    } else {
                        // Without a connection a download dialog opens first, with the online
                        // search screen passed along.
                        MapTileDownloader.showDownloadDialog(new SearchScreen(1), null);
                    }
                    break;
                case 2:
                    if (SearchScreen.updateButtons()) {
                        new SearchScreen(0).tryLoadNextPage();
                        // menu is never assigned here, so it stays null unless set from outside.
                        App.getDisplay().setCurrent(menu);
                    }
                    break;
            }
        }
    }

    /**
     * Asks whether to activate the tour service; the second option is preselected.
     */
    public static void showMenu(StepTask activateGps) {
        ActionListener listener = new TrackSearchMenuListener(activateGps);
        Button2 recorder = new Button2("", 1);
        recorder.append(Strings.WithoutActivationNoTrackLabel, FormatUtil.loadIconFallback("reload.png"));
        recorder.append(Strings.WithActivationLabel, FormatUtil.loadIconFallback("reload.png"));
        recorder.setSelected(1, true);
        EventArgs[] items = {
            new InfoRow(null, Strings.GreyedTourMessage),
            recorder,
            new MenuItemView(Strings.NoteLabel + " " + Strings.LicenseActivationSecureMessage, FormatUtil.loadIconFallback("trust.png"), 1, null)
        };
        Command[] cmds = {
            App.menuEntry,
            Dialogs.continueCommand
        };
        Dialogs.showFormWithCommands(Strings.TourServiceActivationLabel, items, null, listener, null, cmds);
    }
}
