/*
 * Timer job that MovementManager.start schedules every 1000 ms: it refreshes the elapsed-time
 * statistic, then sends signal 0 to every listener.
 */
package unnamed;

import java.util.TimerTask;

class MovementUpdateTask extends TimerTask {
    
    final MovementManager manager;
    
    MovementUpdateTask(MovementManager mmgr) {
        super();
        manager = mmgr;
    }

    @Override
    public void run() {
        manager.sensorHandler.refresh(null, 1);
        manager.notifyCallbacks(0);
    }

}
