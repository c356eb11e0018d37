/*
 * Recording form that, once a file is finished, hands its path to the owning SoundProfileForm on
 * the UI thread through a RecordResultTask.
 */
package unnamed;

class FileRecordForm extends AudioRecordForm {
    final SoundProfileForm profileForm;

    FileRecordForm(SoundProfileForm profileForm, Displayable parentView, String prefix) {
        super(parentView, prefix);
        this.profileForm = profileForm;
    }

    protected void onRecordingFinished(String path) {
        GameMain.runOnUi(new RecordResultTask(this, path));
    }
}
