/*
 * Plugin starter whose start hook installs the history plugin with the host stored by
 * PluginLoader.
 */
package unnamed;

final class HistoryStarter extends PluginBase {

    HistoryStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        HistoryPlugin.install(PluginLoader.host);
    }
}
