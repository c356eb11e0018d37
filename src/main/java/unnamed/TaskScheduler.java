/*
 * Runs Runnables at once or tied to a TrackPoint, reports whether a point is scheduled, cancels
 * everything, and exposes the pending Track.
 */
package unnamed;

public interface TaskScheduler {

    void post(Runnable r);

    boolean isScheduled(TrackPoint instance);

    void scheduleTask(TrackPoint point, Runnable task);

    void scheduleLater(TrackPoint point, Runnable task);
    
    void cancelAll();
    
    Track getPending();
    
}
