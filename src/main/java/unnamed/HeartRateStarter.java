package unnamed;

/**
 * Installs the heart-rate belts' entry when its plugin setting allows it.
 */
final class HeartRateStarter extends PluginBase {

    HeartRateStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        HeartRate.install(PluginLoader.host);
    }
}
