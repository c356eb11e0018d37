package unnamed;

/**
 * Takes what the user opened (a place, a tour, a track file) and records it in the history
 * (HistoryStore), the newest last.
 */
public class EventBus {

	public static final EventBus DEFAULT = new EventBus();

	public void post(HistoryEntry entry) {
		HistoryStore.instance.entries.addElement(entry);
	}
}
