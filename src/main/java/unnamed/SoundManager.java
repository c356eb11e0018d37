/*
 * Holds the app's four sound profiles and keeps their settings in the single property
 * sound_config. Each SoundProfile registers itself in the shared profiles vector when it is built
 * and takes its index as its id, so the constructor order fixes ids 0 to 3. The stored text holds
 * one settings string per profile, joined by @. load splits it again, matches each part to a
 * profile by its id field and lets that profile read its values. openMenu places a
 * SoundSettingsMenu over the profiles on top of the current screen.
 */
package unnamed;

import java.util.Hashtable;

public class SoundManager {
    /**
     * Shared instance created when the class loads, so the profiles are read from settings the
     * first time the class is used.
     */
    public static SoundManager instance = new SoundManager();

    private SoundSettingsMenu menu;

    public SoundProfile gpsAvailableProfile;

    public SoundProfile gpsLostProfile;

    public SoundProfile trackLostProfile;

    public SoundProfile nmsProfile;

    private ObjectVector profiles = new ObjectVector();

    public SoundManager() {
        this.gpsAvailableProfile = new SoundProfile(this.profiles,
                GermanUiStrings.GpsSignalAvailableSound,
                GermanUiStrings.GpsSignalAvailableDescription, true,
                "Standard", true);
        this.gpsLostProfile = new SoundProfile(this.profiles,
                GermanUiStrings.GpsSignalLostSound,
                GermanUiStrings.GpsSignalLostDescription, false, "Wichtig",
                true);
        this.trackLostProfile = new SoundProfile(this.profiles,
                GermanUiStrings.TrackLostSound,
                GermanUiStrings.TrackLostDescription, true, "Wichtig",
                true);
        this.nmsProfile = new SoundProfile(this.profiles,
                GermanUiStrings.NmsReceivedSound,
                GermanUiStrings.NmsReceivedDescription, true, "Alarm", true);
        // Defines the property with an empty default before reading it; any failure is only
        // logged, and the profiles keep their built-in values.
        try {
            PropertyManager.getInstance()
                    .defineProperty("sound_config", "", FormField.EMPTY);
            load();
        } catch (Exception ex) {
            Logger.logErrorMessage("SoundManager() - " + ex);
        }
    }

    public void load() {
        String config = PropertyManager.getInstance().getValue("sound_config");
        CodePointTokenizer tokenizer = new CodePointTokenizer(config, "@");
        Hashtable profileByID = new Hashtable();
        SoundProfile[] arr = allProfiles();
        for (int j = 0; j < arr.length; j++) {
            SoundProfile profile = arr[j];
            // Indexes profiles by id so each saved entry finds its profile no matter where it sits
            // in the string.
            if (profile.id >= 0) {
                profileByID.put(new Integer(profile.id), profile);
            }
        }
        while (tokenizer.hasMoreTokens()) {
            String s = tokenizer.next();
            // entries are separated by ';'
            SettingsTable item = new SettingsTable(s, 59);
            int id = item.getIntOrZero("id");
            SoundProfile profile = (SoundProfile) profileByID
                    .get(new Integer(id));
            // Entries whose id matches no profile are ignored.
            if (profile != null) {
                profile.load(item);
            }
        }
    }

    /**
     * For example, two unchanged profiles produce
     * id=0;enabled=1;vibrate=1@id=1;enabled=0;vibrate=1, and soundfile= is added only when a sound
     * differs from its default.
     */
    public void save() {
        try {
            StringBuffer b = new StringBuffer();
            SoundProfile[] arr = allProfiles();
            for (int i = 0; i < arr.length; i++) {
                SoundProfile profile = arr[i];
                if (b.length() > 0) {
                    b.append("@");
                }
                b.append(profile.toSettingsString());
            }
            PropertyManager.getInstance().setValue("sound_config", b.toString());
        } catch (Exception ex) {
            Logger.logErrorMessage("SoundManager.save() - " + ex);
        }
    }

    /**
     * The current screen becomes the menu's parent, so the menu's back entry returns there.
     */
    public void openMenu() {
        this.menu = new SoundSettingsMenu(GameMain.getDisplay()
                .getCurrent(), allProfiles());
        GameMain.getDisplay().pushScreen(this.menu);
    }

    /**
     * Copies the vector into a typed array in registration order, which is also id order.
     */
    private SoundProfile[] allProfiles() {
        SoundProfile[] result = new SoundProfile[this.profiles.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (SoundProfile) this.profiles.elementAt(i);
        }
        return result;
    }
}
