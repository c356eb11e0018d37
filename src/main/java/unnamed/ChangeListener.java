package unnamed;

/**
 * Receives events from an EventSource, which calls onEvent outside its lock.
 */
public interface ChangeListener {
    /**
     * Called when the event source fires an event.
     * @param source event source object
     * @param data event data object
     */
    void onEvent(EventSource source, Object data);
}
