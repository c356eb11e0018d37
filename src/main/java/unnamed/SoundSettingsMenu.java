/*
 * Lists every sound profile as a checkbox with its title, a description label and a spacer row.
 * Choosing a profile's > entry opens a SoundProfileForm for it. All three items of a profile map
 * to that profile in profileByItem, so an event from any of them finds it. Ticking a checkbox
 * switches the profile on or off, saves all profiles, and plays the sound once when the profile
 * was switched on. The > entry is attached only when the platform can record, play or vibrate.
 */
package unnamed;

import java.util.Hashtable;

public class SoundSettingsMenu extends OptionDialog implements
        MenuActionListener, ActionListener, Event {

    /**
     * One sub-item shared by every profile's checkbox; handleEvent recognises it by identity.
     */
    private static final MenuItem2 SELECT_COMMAND = new ToggleItem(
            ">", 4);

    private Hashtable profileByItem = new Hashtable();

    private Displayable parent;

    private SoundProfileForm profileForm;

    public SoundSettingsMenu(Displayable parent,
                             SoundProfile[] allProfiles) {
        super(GermanUiStrings.SoundsLabel);
        this.parent = parent;
        addOption(GameMain.menuEntry);
        setListener(this);
        setItemStyle(this);
        MediaPlatform p = HeartRatePlatform.getInstance()
                .createMedia();
        boolean canRecord = (p != null && p.canRecord());
        boolean canPlay = (p != null && p.canPlay());
        boolean canVibrate = (p != null && p.isAvailable());
        boolean showSettings = (canRecord || canPlay || canVibrate);
        for (int i = 0; i < allProfiles.length; i++) {
            MenuItem4[] profileItems = buildItems(showSettings,
                    allProfiles[i]);
            for (int j = 0; j < profileItems.length; j++) {
                addItem(profileItems[j]);
                profileByItem.put(profileItems[j], allProfiles[i]);
            }
        }
    }

    public void onMenuAction(MenuItem2 cmd, Displayable src) {
        if (cmd == GameMain.menuEntry) {
            GameMain.getDisplay().pushScreen(parent);
        }
    }

    /**
     * A new SoundProfileForm is built each time, so it starts from the profile's current values.
     */
    public void handleEvent(MenuItem2 event, MenuItem4 source) {
        if (event == SELECT_COMMAND) {
            SoundProfile profile = (SoundProfile) this.profileByItem
                    .get(source);
            if (profile != null) {
                this.profileForm = new SoundProfileForm(this, profile);
                GameMain.getDisplay().pushScreen(this.profileForm);
            }
        }
    }

    public void onEvent(MenuItem4 source) {
        // Only checkbox items change state; description and spacer items are ignored.
        if (source instanceof ChoiceItem) {
            ChoiceItem checkBox = (ChoiceItem) source;
            SoundProfile profile = (SoundProfile) this.profileByItem
                    .get(source);
            if (profile != null) {
                profile.enabled = checkBox.isSelectedAt(0);
                SoundManager.instance.save();
                if (profile.enabled) {
                    profile.play();
                }
            }
        }
    }

    private MenuItem4[] buildItems(boolean showSettings,
                                   SoundProfile profile) {
        // Always three items per profile, in this order: checkbox, description, spacer.
        MenuItem4[] items = new MenuItem4[3];
        ChoiceItem field = new ChoiceItem("", 2,
                new String[]{
                        profile.title

                }, null);
        field.setOwner(this);
        if (profile.enabled) {
            field.setSelected(0, true);
        }
        items[0] = field;
        ActionButtonItem label = new ActionButtonItem("",
                profile.description);
        items[1] = label;
        items[2] = new TextRow(5, 5);
        if (showSettings) {
            field.addSubItem(SELECT_COMMAND);
        }
        return items;
    }
}
