/*
 * File browser for sound files that applies the chosen path to the profile form and then returns
 * to the given parent screen.
 */
package unnamed;

class SoundFileChooser extends FileBrowser {
    final SoundProfileForm profileForm;
    final Displayable parent;

    SoundFileChooser(SoundProfileForm profileForm, String caption, String mountPoint, int option, String[] s, Displayable parent) {
        super(caption, mountPoint, option, s);
        this.profileForm = profileForm;
        this.parent = parent;
    }

    /**
     * Also called after a pick, so a selection ends on the parent screen.
     */
    public void onFinish() {
        GameMain.getDisplay().pushScreen(this.parent);
    }

    public void onPathChosen(String fileName) {
        this.profileForm.applySoundFile(fileName);
        onFinish();
    }

    public void onTextCommand(MenuItem2 command, String path) {
    }
}
