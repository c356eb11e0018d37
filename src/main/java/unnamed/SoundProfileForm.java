/*
 * Edit screen for one SoundProfile. It shows the current source, a vibrate checkbox and buttons to
 * pick, record and reset a sound, each only when the media platform supports it, plus an
 * always-present play button. Every change of sound goes through applySoundFile. It stops
 * playback, shows a shortened path, stores the file on the profile, shows or hides the reset
 * button depending on whether the file differs from the default, and saves all profiles through
 * SoundManager. The file browser and the record form are created on first use and kept for later
 * opens.
 */
package unnamed;

import java.util.Hashtable;

public class SoundProfileForm extends OptionDialog implements
        MenuActionListener, Event {
    private static final MenuItem2 SELECT_COMMAND = new MenuItem2("Auswahl",
            5, 1);

    private FileBrowser fileBrowser;

    private AudioRecordForm recordForm;

    private Hashtable profileByItem = new Hashtable();

    private Displayable parent;

    private TextInputItem sourceField;

    private ChoiceItem vibrateItem;

    SoundProfile profile;

    /**
     * Index that addItem returned for the reset button, or -1 while the button is not shown.
     */
    private int resetIndex = -1;

    public SoundProfileForm(Displayable parent,
                            SoundProfile profile) {
        super(profile.title);
        this.profile = profile;
        this.parent = parent;
        addOption(GameMain.menuEntry);
        setListener(this);
        setItemStyle(this);
        MediaPlatform p = HeartRatePlatform.getInstance()
                .createMedia();
        // sourceField exists only when playing or recording is possible; applySoundFile writes to
        // it, which is why the constructor calls applySoundFile only under the same condition.
        boolean canRecord = (p != null && p.canRecord());
        boolean canPlay = (p != null && p.canPlay());
        boolean canVibrate = (p != null && p.isAvailable());
        if (canPlay || canRecord) {
            this.sourceField = new TextInputItem("Quelle", "", 100,
                    0);
            addItem(this.sourceField);
        }
        if (canVibrate) {
            this.vibrateItem = new ChoiceItem("", 2,
                    new String[]{"Vibrieren"}, null);
            this.vibrateItem.setSelected(0, profile.vibrate);
            addItem(this.vibrateItem);
        }
        if (canPlay) {
            addItem(new SelectSoundCommand(this,
                    "Ausw\u00e4hlen"));
        }
        if (canRecord) {
            addItem(new StartRecordCommand(this,
                    "Aufnehmen"));
        }
        addItem(new PlaySoundCommand(this, "Abspielen"));
        if (canPlay || canRecord) {
            applySoundFile(profile.soundFile);
        }
    }

    public void onMenuAction(MenuItem2 cmd, Displayable src) {
        if (cmd == GameMain.menuEntry) {
            GameMain.getDisplay().pushScreen(this.parent);
        }
    }

    /**
     * Only the vibrate checkbox is handled here; changing it updates the profile and saves at
     * once.
     */
    public void onEvent(MenuItem4 source) {
        if (source == this.vibrateItem) {
            this.profile.vibrate = this.vibrateItem.isSelectedAt(0);
            SoundManager.instance.save();
        }
    }

    /**
     * Shortens a path for display. It strips the file prefix, and when the result lies under the
     * app folder (compared case-insensitively) it drops that folder and a leading sounds/ segment.
     * If stripFilePrefix leaves both unchanged, app folder /sd/app and file
     * /sd/app/sounds/beep.wav show as beep.wav. An exception is logged, and the path is returned
     * as it stood at that point.
     */
    private static String stripFolderPrefix(String file) {
        String filename = file;
        try {
            String appFolder = TrackSource.stripFilePrefix(
                    AppState.getInstance().readText("app")).toLowerCase();
            filename = TrackSource.stripFilePrefix(file);
            if (filename.toLowerCase().startsWith(appFolder)) {
                filename = filename.substring(appFolder.length());
                if (filename.startsWith("/sounds/")) {
                    filename = filename.substring("/sounds/".length());
                } else if (filename.startsWith("sounds/")){
                    filename = filename.substring("sounds/".length());
                }
            }
        } catch (Exception ex) {
            Logger.logErrorMessage("removeFolderFromFile " + ex);
        }
        return filename;
    }

    final void applySoundFile(String file) {
        // Playback stops first, so the player for the old file is released.
        this.profile.stop();
        this.sourceField.setValue(stripFolderPrefix(file));
        this.profile.soundFile = file;
        // Built-in names such as Standard count as files here too; any value different from the
        // default shows the reset button.
        updateResetCommand(!this.profile.soundFile
                .equals(this.profile.defaultSoundFile));
        SoundManager.instance.save();
    }

    private void updateResetCommand(boolean show) {
        if (show) {
            if (this.resetIndex < 0) {
                // Adding only when absent keeps a single reset button, however often a non-default
                // file is applied.
                this.resetIndex = addItem(new ResetSoundCommand(this,
                        "Zur\u00fccksetzen"));
            }
        } else if (this.resetIndex >= 0) {
            removeItem(this.resetIndex);
            this.resetIndex = -1;
        }
    }

    final void openRecordForm() {
        this.profile.stop();
        String defaultName = StringUtils.toFileName(this.profile.title);
        if (this.recordForm == null) {
            // This form is both the profile owner and the screen to return to after recording.
            this.recordForm = new FileRecordForm(this, this, defaultName);
        }
        GameMain.getDisplay().pushScreen(this.recordForm);
    }

    final void openFileBrowser() {
        this.profile.stop();
        if (this.fileBrowser == null) {
            try {
                String soundExt = HeartRatePlatform.getInstance()
                        .createMedia().getFileExtension();
                String soundFolder = AppState.getInstance()
                        .readText("sounds");
                // Offers mp3, wav and the platform's own extension; the extra root Keine lets the
                // user choose silence, which SoundProfile plays as no sound.
                this.fileBrowser = new SoundFileChooser(this,
                        "Audio Datei w\u00e4hlen", soundFolder, 31, new String[]{
                        "mp3", "wav", soundExt}, this);
                this.fileBrowser.setExtraRoots(new String[]{"Keine"});
            } catch (Exception ex) {
                Logger.showError("Datei w\u00e4hlen", ex);
            }
        }
        this.fileBrowser.show();
    }
}
