package unnamed;

/**
 * Installs live tracking when its plugin setting allows it.
 */
final class LiveTrackingStarter extends PluginBase {

    LiveTrackingStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        LiveTracking.install(PluginLoader.host);
    }
}
