/*
 * Button that stops any playback and opens the profile form's file browser for picking a sound
 * file.
 */
package unnamed;

class SelectSoundCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    SelectSoundCommand(SoundProfileForm profileForm, String caption) {
        super(caption);
        this.profileForm = profileForm;
    }

    @Override
    protected void onActivate() {
        profileForm.openFileBrowser();
    }
}
