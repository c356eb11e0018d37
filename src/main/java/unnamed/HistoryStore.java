package unnamed;

import java.util.Vector;

/**
 * The history: the places and tours opened, oldest first, as HistoryEntry items.
 */
public class HistoryStore {

	public static final HistoryStore instance = new HistoryStore();

	public final Vector entries = new Vector();

	public int size() {
		return entries.size();
	}

	public HistoryEntry get(int index) {
		return (HistoryEntry) entries.elementAt(index);
	}

	public void remove(int index) {
		entries.removeElementAt(index);
	}

	public void clear() {
		entries.removeAllElements();
	}
}
