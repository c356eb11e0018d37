/*
 * Button that restores the profile's default sound; applySoundFile then hides this button again
 * and saves.
 */
package unnamed;

class ResetSoundCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    ResetSoundCommand(SoundProfileForm profileForm, String caption) {
        super(caption);
        this.profileForm = profileForm;
    }

    @Override
    protected void onActivate() {
        profileForm.applySoundFile(profileForm.profile.defaultSoundFile);
    }
}
