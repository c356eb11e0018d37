package unnamed;

/**
 * Installs the key assignment when its plugin setting allows it.
 */
final class KeyAssignStarter extends PluginBase {

    KeyAssignStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        try {
            KeyAssignPlugin.install(PluginLoader.host);
        } catch (Exception e) {
            // PluginBase reports the failure and leaves the plugin off.
            throw new IllegalStateException(e.toString());
        }
    }
}
