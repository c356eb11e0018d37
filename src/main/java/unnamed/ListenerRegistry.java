/*
 * Adds and removes location observers and interval timers, as two separate pairs of methods.
 */
package unnamed;

public interface ListenerRegistry {
    
    void addObserver(LocationListener2 listener);

    void removeObserver(LocationListener2 listener);
    
    void addListener(IntervalTimer iTimer);

    void removeListener(IntervalTimer iTimer);
        
}
