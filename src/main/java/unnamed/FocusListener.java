package unnamed;

/**
 * Told which item the overlay shows after an item was shown in it or removed from it.
 */
public interface FocusListener {
	void onValueChanged(Object current);
}
