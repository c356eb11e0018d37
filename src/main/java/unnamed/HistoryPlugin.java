/*
 * Adds a History entry to the host's cache with this instance as its callback. Each callback
 * builds a new HistoryMenu, which reads the store in its constructor, and shows it. install must
 * run first, because it sets the static host and instance that uninstall clears.
 */
package unnamed;

public class HistoryPlugin implements Callback {

    private static AppHost host;
    private static HistoryPlugin instance;
    private SettingsTable settings = new SettingsTable();

    public static String getName() {
        return "History";
    }

    public static void install(AppHost host) {
        HistoryPlugin.host = host;
        instance = new HistoryPlugin();
        HistoryPlugin.host.getCache().addEntry(GermanUiStrings.HistoryLabel, "history.png", TaskQueue.EMPTY, instance, null);
    }

    public static void uninstall(AppHost host) {
        HistoryPlugin.host = null;
        HistoryPlugin.instance = null;
    }

    @Override
    public void onResult(Object source) {
        HistoryMenu menu = new HistoryMenu();
        GameMain.getInstance().displayHolder.show(menu);
    }

    @Override
    public String toString() {
        return getName();
    }
}
