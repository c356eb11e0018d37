package unnamed;

/**
 * Starts a plugin from its constructor; the stored "ext." setting can switch it off.
 */
public class PluginBase {

    public PluginBase(String name, boolean defaultState, boolean keepState) {
        String key = "ext." + name;
        try {
            String state = "";
            // When keepState is false, no setting is defined and the plugin always starts.
            if (keepState) {
                RecordStore.getInstance().defineProperty(key, defaultState ? "true" : "false", new PersistenceFlag(128, 2, 10, key, "Plugin ein- ausschalten"));
                state = RecordStore.getInstance().getValue(key);
            }
            if (!keepState || state.equals("true")) {
                start();
            }
        } catch (Exception e) {
            Log2.showError("Fehler beim Initialisieren des Plugins \"" + name + "\"\nPlugin wurde deaktiviert!", e);
            try {
                RecordStore.getInstance().setValue(key, "false");
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Called from the base constructor, so subclass fields are not yet set when it runs.
     */
    public void start() {
    }
}
