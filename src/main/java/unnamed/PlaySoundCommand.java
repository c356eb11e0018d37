/*
 * Button that plays the profile's sound once even when the profile is switched off, by forcing
 * enabled on for the call and restoring the earlier value afterwards.
 */
package unnamed;

class PlaySoundCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    PlaySoundCommand(SoundProfileForm profileForm, String caption) {
        super(caption);
        this.profileForm = profileForm;
    }

    @Override
    protected void onActivate() {
        boolean wasEnabled = profileForm.profile.enabled;
        profileForm.profile.enabled = true;
        profileForm.profile.play();
        profileForm.profile.enabled = wasEnabled;
    }
}
