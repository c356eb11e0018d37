/*
 * Plugin starter whose start hook installs the tour search plugin with the host stored by
 * PluginLoader.
 */
package unnamed;

final class TrackSearchStarter extends PluginBase {

    TrackSearchStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        TrackSearchPlugin.install(PluginLoader.host);
    }
}
