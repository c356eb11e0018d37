/*
 * Keeps a listener list without duplicates and notifies it at most once per enable(). fireEvent
 * does nothing until enable() has been called. It clears the flag under the lock, then calls the
 * listeners outside the lock in reverse order, skipping null slots.
 */
package unnamed;

public class EventSource {
    private boolean enabled = false;
    private ObjectVector listeners = new ObjectVector();

    public synchronized void addListener(ChangeListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            if (!listeners.contains(listener)) {
                listeners.addElement(listener);
            }

        }
    }

    public void fireEvent(Object data) {

        Object[] snapshot;
        synchronized (this) {
            if (!this.enabled) {
                return;
            }
            snapshot = this.listeners.getElementData();
            // Disabling while still holding the lock makes any concurrent fireEvent return early,
            // so one enable() leads to at most one delivery.
            disable();
        }
        for (int i = snapshot.length - 1; i >= 0; --i) {
            if (snapshot[i] != null) {
                ((ChangeListener) snapshot[i]).onEvent(this, data);
            }
        }
    }

    protected synchronized void enable() {
        this.enabled = true;
    }

    protected synchronized void disable() {
        this.enabled = false;
    }

}
