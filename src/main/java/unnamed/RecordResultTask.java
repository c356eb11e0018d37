/*
 * Runnable that passes a finished recording's path to the owning SoundProfileForm, which applies
 * and saves it.
 */
package unnamed;

class RecordResultTask implements Runnable {
    final FileRecordForm form;
    final String fileName;

    RecordResultTask(FileRecordForm form, String fileName) {
        this.form = form;
        this.fileName = fileName;
    }

    public void run() {
        form.profileForm.applySoundFile(fileName);
    }
}
