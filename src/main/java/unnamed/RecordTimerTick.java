/*
 * Updates the recording form's progress bar and elapsed-time label on the UI thread, and stops the
 * recording once 30 seconds have passed.
 */
package unnamed;

class RecordTimerTick implements Runnable {
    final RecordTimerTask task;

    RecordTimerTick(RecordTimerTask task) {
        this.task = task;
    }

    public void run() {
        // A tick that arrives after stopRecording has reset the start time does nothing.
        if (this.task.form.startTimeMillis > 0) {
            long curTimeMillis = System.currentTimeMillis()
                    - this.task.form.startTimeMillis;
            int maxTimeMillis = 1000 * 30;
            // Gives the percentage of the 30-second limit; for example, 12000 ms elapsed gives
            // 100*12000/30000 = 40.
            int progress = (int) ((100 * curTimeMillis) / maxTimeMillis);
            this.task.form.progressItem.updateProgress(progress);
            this.task.form.maxTimeInfo
                    .setLabelText("Max. Aufnahmezeit 30 Sekunden, bisher: "
                            + (curTimeMillis / 1000) + "s");
            if (curTimeMillis >= maxTimeMillis) {
                try {
                    this.task.form.stopRecording();
                } catch (Exception ex) {
                    Logger.logErrorMessage("SoundRecordView - Stop max.Time "
                            + ex);
                }
            }
        }
    }
}
