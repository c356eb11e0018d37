/*
 * Form button that starts a recording when the form is idle and stops it while one is running.
 */
package unnamed;

class RecordStopCommand extends ActivatablePanel {
    final AudioRecordForm form;

    RecordStopCommand(AudioRecordForm form, String caption) {
        super(caption);
        this.form = form;
    }

    @Override
    protected void onActivate() {
        form.toggleRecording();
    }
}
