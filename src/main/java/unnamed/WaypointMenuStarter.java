/*
 * Plugin starter whose start hook registers the waypoint menu with the host stored by
 * PluginLoader.
 */
package unnamed;

final class WaypointMenuStarter extends PluginBase {

    WaypointMenuStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        WaypointMenu.register(PluginLoader.host);
    }
}
