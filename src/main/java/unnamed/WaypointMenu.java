/*
 * Registers a waypoint menu with the host and reacts when one of its entries is chosen. register
 * defines a search-mode property and adds two message entries that carry this single instance as
 * listener. Choosing the list entry opens a POI list screen. Choosing the add entry posts this
 * object to the app executor. register must run before onResult, because onResult reads the static
 * context.
 */
package unnamed;

/**
 * Displays waypoint utilities.
 */
public class WaypointMenu implements EventListener, Runnable, Callback {
    static AppHost context;
    private static WaypointMenu instance;

    public static String getTitle() {
        return GermanUiStrings.WaypointLabel;
    }

    public static void register(AppHost ctx) {
        context = ctx;
        // The instance must exist before the addEntry calls below, since each passes it as the
        // listener.
        instance = new WaypointMenu();
        PropertyManager.getInstance().defineProperty("waypoints.searchmode", String.valueOf(2),
            new FormField(4, 3, 2, GermanUiStrings.SearchRadiusLabel,
                GermanUiStrings.SearchRadiusDescription,
                new OptionValidator(GermanUiStrings.SearchRadiusOptions)));

        context.getMessages().addEntry(GermanUiStrings.AddWaypointLabel, "add.png",
            GermanUiStrings.AddNewWaypointDescription, instance, GermanUiStrings.AddWaypointLabel);
        context.getMessages().addEntry(GermanUiStrings.WaypointLabel, "wp_list.png",
            GermanUiStrings.ShowWaypointListLabel, instance, GermanUiStrings.WaypointLabel);
        context.getMessages().flush();
        AppState.addUnique(instance);
    }
    
    public static void unregister(AppHost ctx) {
        context = null;
        instance = null;
    }

    private WaypointMenu() {
    }

    @Override
    public void onEvent(int i, Object data) {
    }

    @Override
    public void run() {
        if (AppState.getInstance().getMapView() != null) {
            AppState.getInstance().getMapView().redraw();
        }
    }

    @Override
    public void onResult(Object returnData) {
        // Compared by identity: returnData must be the very label object given as the entry's
        // return value in register, not merely an equal string.
        if (returnData == GermanUiStrings.WaypointLabel) {
            try {
                new PoiListScreen(context).update();
            } catch (Exception ex) {
                Logger.logErrorWithTrace("Waypoints.onMenuItemSelected", ex);
            }
        } else if (returnData == GermanUiStrings.AddWaypointLabel) {
            // Opens the dialog for a point at the position; run redraws the map view once it is stored.
            AppState.getInstance().getExecutor().post(this);
        }
        // Raised on every result, including values that match neither label.
        DeviceInfo.getInstance().timeoutMillis++;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Returns true if the given object's string representation
     * equals this one.
     *
     * @param o other object
     * @return true if their string value is the same
     */
    @Override
    public boolean equals(Object o) {
        // toString always returns the fixed title, so any two WaypointMenu objects compare equal.
        return o != null ? toString().equals(o.toString()) : false;
    }
}
