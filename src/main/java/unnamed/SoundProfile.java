/*
 * One configurable notification sound: whether it plays, whether it vibrates, and which sound file
 * or built-in tone it uses. The constructor appends the profile to a shared vector and takes the
 * vector's earlier size as its id. toSettingsString and load convert the editable fields to and
 * from a semicolon-separated key=value string for SoundManager. play maps the names Standard,
 * Alarm and Wichtig to Beeper tones and treats Keine as silence. Any other name is played as a
 * file through a cached MediaPlayback, which is replaced when the file changes and freed by stop.
 */
package unnamed;

public class SoundProfile {
    public int id;
    public String title;
    public String description;
    public boolean enabled;
    /**
     * Sound chosen at construction; toSettingsString leaves out soundfile while soundFile still
     * equals it.
     */
    public String defaultSoundFile;
    public String soundFile;
    public boolean vibrate;
    /**
     * Player kept between plays for the file named in playerFile, so repeated alerts reuse it.
     */
    private MediaPlayback player;
    private String playerFile;

    public SoundProfile(ObjectVector v, String title, String description,
                        boolean enabled, String soundFile, boolean vibrate) {
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.defaultSoundFile = soundFile;
        this.soundFile = soundFile;
        this.vibrate = vibrate;
        if (v != null) {
            // When no vector is given, the id stays 0.
            this.id = v.size();
            v.addElement(this);
        }


    }

    /**
     * A missing or empty soundfile keeps the current file, so a profile saved with its default
     * sound keeps that default.
     */
    public void load(SettingsTable values) {
        this.enabled = values.getIntOrZero("enabled") > 0;
        this.vibrate = values.getIntOrZero("vibrate") > 0;
        String sf = values.getOrEmpty("soundfile");
        if (sf.length() > 0) {
            this.soundFile = sf;
        }
    }

    public String toSettingsString() {
        StringBuffer result = new StringBuffer();
        result.append("id=").append(String.valueOf(this.id));
        result.append(";enabled=").append((this.enabled ? "1" : "0"));
        result.append(";vibrate=").append((this.vibrate ? "1" : "0"));
        // For example, id 2, enabled, not vibrating, with the default sound gives
        // id=2;enabled=1;vibrate=0.
        if (!this.soundFile.equals(this.defaultSoundFile)) {
            result.append(";soundfile=").append(this.soundFile);
        }
        return result.toString();
    }

    /**
     * Exceptions are logged together with the file name instead of being thrown, so a failing
     * sound does not reach the caller.
     */
    public void play() {
        try {
            if (enabled) {
                playSound(soundFile);
            }
        } catch (Exception ex) {
            Logger.logErrorWithTrace(
                    "Sound.play() fehlgeschlagen! \"" + soundFile + "\"", ex);
        }
    }

    private void playSound(String fileName) {
        MediaPlatform p = HeartRatePlatform.getInstance().createMedia();
        if (p != null) {
            // Keine plays nothing, but the vibrate step below still runs.
            if (!fileName.equals("Keine")) {
                if (fileName.equals("Standard")) {
                    p.registerListener(Beeper.clickNormal);
                } else if (fileName.equals("Alarm")) {
                    p.registerListener(Beeper.clickSuccess);
                } else if (fileName.equals("Wichtig")) {
                    p.registerListener(Beeper.clickWarning);
                } else {
                    try {
                        // A player for a different file is released before a new one is created,
                        // so a profile holds at most one player.
                        if ((player != null)
                                && (!fileName.equals(this.playerFile))) {
                            player.release();
                            player = null;
                        }
                        if (player == null) {
                            player = p.createPlayer(fileName);
                            this.playerFile = fileName;
                        }
                        if (player != null) {
                            player.start();
                        }
                    } catch (Exception e) {
                        Logger.logErrorMessage(
                                "play \"" + this + "\" E: " + e.toString());
                    }
                }
            }
            // When vibrate is set, refreshAfterDelay is called on the platform after the sound
            // step, for every sound choice including Keine.
            if (vibrate) {
                p.refreshAfterDelay();
            }
        }
    }

    /**
     * Frees the cached player; the next play creates a new one.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
