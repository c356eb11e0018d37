package unnamed;

/**
 * Interface to handle events with onEvent.
 */
public interface EventListener {

    /**
     * Called by AppState.notifyListeners for every host object implementing this interface.
     */
    public void onEvent(int eventId, Object param);
}
