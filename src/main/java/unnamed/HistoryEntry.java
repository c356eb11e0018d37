package unnamed;

/**
 * An item of the history (HistoryStore): a place or a tour that was opened, listed by name in
 * the history menu and opened again from there.
 */
public interface HistoryEntry {

	public String getName();

	/** Opens the item again. */
	public void open();
}
