/*
 * Starts and stops the plugins through one shared host. install stores the host first, because the
 * starters' start hooks read PluginLoader.host while their constructors run. The starters for
 * track search, track statistics and the waypoint menu run only when their bit in host.getHeight()
 * is set. uninstall tears the plugins down and then clears the host.
 */
package unnamed;

public class PluginLoader {

    static AppHost host;

    public static void uninstall() {
        KeyAssignPlugin.uninstall(host);
        LiveTracking.uninstall(host);
        TrackSearchPlugin.uninstall(host);
        TrackStatisticPlugin.unregister(host);
        WaypointMenu.unregister(host);
        HistoryPlugin.uninstall(host);
        HeartRate.reset(host);
        host = null;
    }

    public static void install(AppHost host) {
        PluginLoader.host = host;
        int modules = host.getHeight();
        new KeyAssignStarter(KeyAssignPlugin.getName(), true, false);
        // For example, modules = 12 sets bits 4 and 8, so track search and statistics start, but
        // not the waypoint menu.
        if ((modules & 4) != 0) {
            new TrackSearchStarter(TrackSearchPlugin.getName(), AppState.isUnlocked(), false);
        }
        if ((modules & 8) != 0) {
            new TrackStatisticStarter(TrackStatisticPlugin.getName(), true, false);
        }
        if ((modules & 0x10) != 0) {

            new WaypointMenuStarter(WaypointMenu.getTitle(), true, false);
        }
        new FileSyncStarter(FileSyncFtp.getName(), DeviceInfo2.isVendor(9), false);
        new HistoryStarter(HistoryPlugin.getName(), true, false);
        new LiveTrackingStarter(LiveTracking.getName(), true, false);
        new HeartRateStarter(HeartRate.getName(), true, false);
    }
}
