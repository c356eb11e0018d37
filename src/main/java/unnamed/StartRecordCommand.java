package unnamed;

/**
 * Button that opens the record form.
 */
class StartRecordCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    StartRecordCommand(SoundProfileForm profileForm, String caption) {
        this.profileForm = profileForm;
        super(caption);
    }

    @Override
    protected void onActivate() {
        profileForm.openRecordForm();
    }
}
