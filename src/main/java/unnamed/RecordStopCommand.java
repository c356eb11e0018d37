package unnamed;

/**
 * Button that starts or stops recording on the owning form.
 */
class RecordStopCommand extends ActivatablePanel {
    final AudioRecordForm form;

    RecordStopCommand(AudioRecordForm form, String caption) {
        this.form = form;
        super(caption);
    }

    @Override
    protected void onActivate() {
        form.toggleRecording();
    }
}
