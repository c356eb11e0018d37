/*
 * Callback that receives a chosen menu item together with the component that raised it.
 */
package unnamed;

public interface ActionListener {
	void handleEvent(MenuItem2 item, MenuItem4 source);
}
