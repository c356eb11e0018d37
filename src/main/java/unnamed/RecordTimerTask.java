/*
 * Timer callback that reposts each tick to the UI thread as a RecordTimerTick.
 */
package unnamed;

import java.util.TimerTask;

class RecordTimerTask extends TimerTask {
    final AudioRecordForm form;

    RecordTimerTask(AudioRecordForm form) {
        this.form = form;
    }

    public void run() {
        GameMain.runOnUi(new RecordTimerTick(this));
    }
}
