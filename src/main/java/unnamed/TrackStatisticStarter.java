/*
 * Plugin starter whose start hook registers the track statistics plugin with the host stored by
 * PluginLoader.
 */
package unnamed;

final class TrackStatisticStarter extends PluginBase {

    TrackStatisticStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        TrackStatisticPlugin.register(PluginLoader.host);
    }
}
