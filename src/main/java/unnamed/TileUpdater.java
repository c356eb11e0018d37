/*
 * Collects tile positions to fetch in a fixed table of column/row pairs, where -1 marks a free
 * slot, and fetches them on a background task. requestLoad claims a slot, waiting and retrying
 * when the table is full. startLoad marks the updater busy and schedules run under key 17. run
 * copies the table into snapshot under the lock, then calls TileGrid.fetch for each entry without
 * holding it. Afterwards it either schedules a RedrawTask under key 29 or clears the updating
 * flags. waitWhileBusy and waitIfBusy block callers on this monitor until wake notifies them or a
 * timeout passes.
 */
package unnamed;

public class TileUpdater implements Runnable {

    final TileGrid map;

    private int retries;
    private int loadAttempts;
    private int waiters;
    private Runnable followUp;
    private boolean enabled;

    public boolean running;

    private int[][] requests;
    int[][] snapshot;
    int[][] buffer;
    private boolean busy;
    int currentX;
    int currentY;

    public TileUpdater(TileGrid map, int size) {
        this.map = map;

        map.updating = false;
        this.requests = new int[size][2];
        this.snapshot = new int[requests.length][2];
        this.buffer = new int[requests.length][2];
        reset();
    }

    public int size() {
        return requests.length;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns 0 when the position is already requested and 1 otherwise, even if the retries run
     * out without claiming a slot.
     */
    synchronized final int requestLoad(int col, int row) {
        // Wenn dauerhaft kein freier Slot verfügbar <- Fehler
        if (loadAttempts > 60)
            throw new IllegalArgumentException("load timeout");

        int available = -1;

        for (int i = 0; i < requests.length; i++) {
            if (requests[i][0] == col && requests[i][1] == row) {
                loadAttempts = 0;
                return 0;
            }
            else
                if (requests[i][0] == -1)
                    available = i;
        }

        if (available != -1) {
            requests[available][0] = col;
            requests[available][1] = row;
        }
        else {

            try {
                // Waits up to one second on this monitor and releases the lock meanwhile, so other
                // synchronized calls such as reset can run.
                wait(1000);
            }
            catch (Exception ex) {}

            // Erneut versuchen
            if (retries < 10) {
                retries++;
                loadAttempts++;
                // Rekursiver Neuversuch, höchstens 10 Mal bis zum nächsten reset.
                requestLoad(col, row);
            }
        }

        loadAttempts = 0;
        return 1;
    }

    /**
     * This is a plain linear scan. startLoad calls it while already holding the lock.
     */
    public boolean hasRequest(int cell, int row) {
        int l = requests.length;
        boolean result = false;

        for (int i = 0; i < l; i++) {
            if (requests[i][0] == cell && requests[i][1] == row) {
                result = true;
                break;
            }
        }

        return result;
    }

    public synchronized void reset() {
        // Leere Warteschlange -1 = freier Slot
        for (int i = 0; i < requests.length; i++) {
            requests[i][0] = -1;
            requests[i][1] = -1;
        }

        retries = 0;
        loadAttempts = 0;
    }

    /** Warte bis Ladevorgang beendet bis max. 2 sec*/
    public synchronized void waitWhileBusy() {
        try {
            waiters++;
            wait(2000);
            // busy is cleared after the wait returns, whether the waiter was notified or timed
            // out.
            busy = false;
        }
        catch (InterruptedException ex) {
            return;
        }
        finally {
            waiters--;
        }
    }

    /**
     * busy is cleared here only when nobody is waiting. Woken waiters clear it themselves once
     * their wait returns.
     */
    public void wake() {
        synchronized (this) {

            // Wartende Threads wecken
            if (waiters > 0)
                this.notifyAll();

            // Wenn keiner mehr wartet, gilt der Ladevorgang als beendet
            if (waiters == 0)
                busy = false;
        }
    }

    final synchronized void waitIfBusy() {
        long time;

        // Returns at once when no load is running; otherwise it waits up to ten seconds for wake.
        if (busy) {
            time = System.currentTimeMillis();

            try {
                waiters++;
                wait(10000);
                busy = false;
            }
            catch (InterruptedException ex) {}
            finally {
                waiters--;
            }
        }
    }

    public synchronized boolean isIdle() {
        return !busy;
    }

    public synchronized void startLoad() {
        TweenAnimation.currentTime();

        // If the current position is not in the table, the global HTTP cancel flag is set before a
        // new run is scheduled.
        if (!hasRequest(currentX, currentY)) {
            HttpConnection2.cancelled = true;
        }


        busy = true; // Richte Ladeauftrag ein
        retries = 0;
        loadAttempts = 0;
        TaskExecutor.executeOnKeyLimited(this, 17, 0, false, 2);
    }

    @Override
    public void run() {

        running = true;

        // Copying under the lock lets requestLoad keep changing requests while fetch runs without
        // the lock. Only the copy's entries are later set to -1.
        synchronized (this) {
            for (int i = 0; i < snapshot.length; i++)
                System.arraycopy(requests[i], 0, snapshot[i], 0, snapshot[i].length);
        }

        for (int i = 0; i < snapshot.length; i++) {
            try {
                if (snapshot[i][0] != -1) {
                    currentX = snapshot[i][0];
                    currentY = snapshot[i][1];


                    // A non-null fetch result marks the entry as done. Entries whose fetch returns
                    // null stay in the snapshot, and errors are only logged so the loop moves on
                    // to the next entry.
                    if (map.fetch(currentX, currentY, enabled, map.fetchTarget) != null) {
                        snapshot[i][0] = -1; // Lösche Eintrag aus Warteschlange
                        currentX = -1;
                    }
                }
            }
            catch (Exception e) {
                Logger.logErrorWithTrace(GermanUiStrings.LoadImageError, e);
            }
        }

        // When enabled, the follow-up redraw task is created once and then reused. Otherwise the
        // updating and running flags are cleared here.
        if (enabled) {
            if (followUp == null)
                followUp = new RedrawTask(this);

            TaskExecutor.executeOnKeyLimited(followUp, 29, 0, false, 2);
        }
        else {
            map.updating = false;
            running = false;
        }

        // Runs after both branches, so threads blocked in waitWhileBusy or waitIfBusy are released
        // once the pass ends.
        this.wake(); // Wartende Threads benachrichtigen
    }
}
