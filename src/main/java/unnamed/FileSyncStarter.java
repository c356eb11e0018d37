/*
 * Plugin starter whose start hook initialises FTP file sync with the host stored by PluginLoader.
 */
package unnamed;

final class FileSyncStarter extends PluginBase {

    FileSyncStarter(String name, boolean defaultState, boolean keepState) {
        super(name, defaultState, keepState);
    }

    @Override
    public void start() {
        FileSyncFtp.init(PluginLoader.host);
    }
}
