package unnamed;

import java.util.TimerTask;

/**
 * {@link TimerTask} that resets the 3D view; scheduled for 10 minutes after it is deactivated.
 */
class DisposeTask extends TimerTask {
    final Map3DView view;

    DisposeTask(Map3DView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Runs on the Timer thread, not the UI thread, and blocks for up to about 3 s inside
        // dispose.
        view.dispose();
    }
}
