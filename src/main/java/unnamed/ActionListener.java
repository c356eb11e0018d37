package unnamed;

/**
 * Receives the chosen item and the component it came from, which is the parent when one is set.
 */
public interface ActionListener {
	void onAction(MenuItem2 item, MenuItem4 source);
}
