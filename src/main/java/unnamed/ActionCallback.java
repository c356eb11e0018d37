/*
 * Callback that receives an integer result code and a settings table.
 */
package unnamed;

public interface ActionCallback {
	public abstract void onResult(int i, SettingsTable settingstable);
}
