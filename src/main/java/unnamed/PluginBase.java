/*
 * Base for plugin starters; the constructor itself decides whether to call start. With keepState
 * it defines an on/off setting named "ext." plus the name, and starts only when that setting reads
 * "true"; without keepState it always starts. Any failure shows an error and stores "false" under
 * that setting.
 */
package unnamed;

public class PluginBase {

    public PluginBase(String name, boolean defaultState, boolean keepState) {
        String key = "ext." + name;
        try {
            String state = "";
            if (keepState) {
                PropertyManager.getInstance().defineProperty(key, defaultState ? "true" : "false", new FormField(128, 2, 10, key, "Plugin ein- ausschalten"));
                state = PropertyManager.getInstance().getValue(key);
            }
            if (!keepState || state.equals("true")) {
                start();
            }
        } catch (Exception e) {
            Logger.showError("Fehler beim Initialisieren des Plugins \"" + name + "\"\nPlugin wurde deaktiviert!", e);
            try {
                PropertyManager.getInstance().setValue(key, "false");
            } catch (Exception e2) {
            }
        }
    }

    public void start() {
    }
}
