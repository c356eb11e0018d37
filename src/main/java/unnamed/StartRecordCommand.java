/*
 * Button that stops any playback and opens the profile's recording form, creating it on first use.
 */
package unnamed;

class StartRecordCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    StartRecordCommand(SoundProfileForm profileForm, String caption) {
        super(caption);
        this.profileForm = profileForm;
    }

    @Override
    protected void onActivate() {
        profileForm.openRecordForm();
    }
}
