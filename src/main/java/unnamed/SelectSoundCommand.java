package unnamed;

/**
 * Button that opens the file browser.
 */
class SelectSoundCommand extends ActivatablePanel {
    final SoundProfileForm profileForm;

    SelectSoundCommand(SoundProfileForm profileForm, String caption) {
        this.profileForm = profileForm;
        super(caption);
    }

    @Override
    protected void onActivate() {
        profileForm.openFileBrowser();
    }
}
