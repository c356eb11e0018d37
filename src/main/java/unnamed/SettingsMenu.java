package unnamed;

import android.text.InputType;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The settings viewer: an overview of the setting categories and, in this list, the page of one
 * category with an entry per setting (its label and value). Choosing an entry edits the value by
 * its kind, its row menu also offers the reset to the default. The new value is stored through the
 * PropertyManager, whose field listener tells where a change needs a restart.
 */
public class SettingsMenu extends ListScreen implements MenuActionListener {

	private static final MenuItem2 editCommand = new MenuItem2(GermanUiStrings.EditLabel, 8, 1);
	private static final MenuItem2 resetCommand = new MenuItem2(GermanUiStrings.ResetLabel, 8, 2);
	private static final MenuItem2 saveCommand = new MenuItem2(GermanUiStrings.SaveProfileLabel, 1, 1);
	private static final MenuItem2 loadCommand = new MenuItem2(GermanUiStrings.LoadProfileLabel, 1, 2);

	/**
	 * The categories of the overview, as FormField id bits. Bit 64 opens no page of its own; its
	 * settings carry a category bit as well. -1 takes every setting.
	 */
	private static final int[] categoryIds = { ~(2 | 8 | 16 | 32 | 64 | 128 | 256), 16, 2, 8, 32, 128, 256, -1 };

	private static final String[] categoryNames = { GermanUiStrings.GeneralCategory, GermanUiStrings.MapsCategory,
			GermanUiStrings.TrackCategory, GermanUiStrings.GpsCategory, GermanUiStrings.CommunicationCategory,
			GermanUiStrings.PluginsCategory, GermanUiStrings.DisplayCategory, GermanUiStrings.AllSettingsLabel };

	/**
	 * The keys of the settings that have a category, in the order they were defined; read by
	 * loadProperties and dropped by clearCache.
	 */
	private static Vector loadedKeys = null;

	/**
	 * The list of categories; back leaves the viewer from there.
	 */
	final ListScreen overview;

	/**
	 * The categories the overview shows, by index of its entries.
	 */
	private int[] overviewIds = new int[0];

	/**
	 * The screen shown before the viewer, shown again when it is left.
	 */
	private Displayable previous;

	private int pageId;
	private boolean pageFromOverview;

	/**
	 * The keys of the page's entries, by index.
	 */
	private Vector pageKeys = new Vector();

	private OptionDialog editDialog;
	private String editKey;
	private MenuItem4 editInput;
	private String resetKey;

	public SettingsMenu() {
		super(GermanUiStrings.SettingsTitle, 3);
		setListener(this);
		overview = new ListScreen(GermanUiStrings.SettingsTitle, 3);
		overview.setListener(this);
		overview.addMenuItem(saveCommand);
		overview.addMenuItem(loadCommand);
		previous = GameMain.getDisplay() != null ? GameMain.getDisplay().getCurrent() : null;
	}

	/**
	 * Reads the settings that belong to a category. Touches no view, so it may run off the UI
	 * thread.
	 */
	public void loadProperties() {
		PropertyManager manager = PropertyManager.getInstance();
		Vector keys = new Vector();
		Enumeration all = manager.getKeys();
		while (all.hasMoreElements()) {
			String key = (String) all.nextElement();
			if (manager.getInfo(key).id != 0) {
				keys.addElement(key);
			}
		}
		loadedKeys = keys;
	}

	public static void clearCache() {
		loadedKeys = null;
	}

	/**
	 * Shows the overview of the categories that hold settings.
	 */
	public void goBack() {
		int[] ids = new int[categoryIds.length];
		int count = 0;
		overview.clear();
		for (int i = 0; i < categoryIds.length; i++) {
			if (countSettings(categoryIds[i]) > 0) {
				overview.addItem(categoryNames[i], null);
				ids[count++] = categoryIds[i];
			}
		}
		overviewIds = new int[count];
		System.arraycopy(ids, 0, overviewIds, 0, count);
		// the alert sounds follow the categories
		overview.indexOfNode(new MenuEntry(GermanUiStrings.SoundsLabel, null, GermanUiStrings.SoundSettingsHint));
		GameMain.getDisplay().setCurrent(overview);
	}

	/**
	 * Opens the page of a category as chosen in the overview, so back returns there.
	 */
	public void openPage(int id) {
		String title = GermanUiStrings.SettingsTitle;
		for (int i = 0; i < categoryIds.length; i++) {
			if (categoryIds[i] == id) {
				title = categoryNames[i];
			}
		}
		showPage(id, true, title);
	}

	/**
	 * Shows the settings whose FormField id shares a bit with the given one.
	 *
	 * @param fromOverview true when back returns to the overview, false when it leaves the viewer
	 */
	public void showPage(int id, boolean fromOverview, String title) {
		pageId = id;
		pageFromOverview = fromOverview;
		if (titleBar != null) {
			titleBar.setTitleText(title);
		}
		fillPage();
		GameMain.getDisplay().setCurrent(this);
	}

	private void fillPage() {
		clear();
		pageKeys.removeAllElements();
		if (loadedKeys == null) {
			return;
		}
		PropertyManager manager = PropertyManager.getInstance();
		for (int i = 0; i < loadedKeys.size(); i++) {
			String key = (String) loadedKeys.elementAt(i);
			FormField field = manager.getInfo(key);
			if ((field.id & pageId) != 0) {
				String label = field.label != null && field.label.length() > 0 ? field.label : key;
				MenuEntry entry = new MenuEntry(label, null, getValueText(key, field));
				entry.children = new MenuItem2[] { editCommand, resetCommand };
				indexOfNode(entry);
				pageKeys.addElement(key);
			}
		}
	}

	private int countSettings(int id) {
		int count = 0;
		if (loadedKeys != null) {
			for (int i = 0; i < loadedKeys.size(); i++) {
				if ((PropertyManager.getInstance().getInfo((String) loadedKeys.elementAt(i)).id & id) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The value as the entry shows it: on/off, the chosen option or colour, else the text.
	 */
	private static String getValueText(String key, FormField field) {
		String value = PropertyManager.getInstance().getValueOr(key, "");
		if (field.type == 2) {
			return GermanUiStrings.OnOffOptions[PropertyManager.getInstance().getBoolean(key) ? 0 : 1];
		}
		try {
			if (field.getValidator() instanceof OptionValidator) {
				return ((OptionValidator) field.getValidator()).getOptions()[Integer.parseInt(value)];
			}
			if (field.type == 5) {
				return ColorPalette.getInstance().colorFromString(value).name;
			}
		} catch (Exception e) {
			// A value that names no option is shown as it is.
		}
		return value;
	}

	private String getSelectedKey() {
		int index = getSelectedIndex();
		return index >= 0 && index < pageKeys.size() ? (String) pageKeys.elementAt(index) : null;
	}

	/**
	 * Opens the dialog that edits the value by its kind: on/off and options as a choice, numbers
	 * and text in an input field.
	 */
	private void edit(String key) {
		FormField field = PropertyManager.getInstance().getInfo(key);
		String value = PropertyManager.getInstance().getValueOr(key, "");
		String[] options = null;
		int selected = -1;
		if (field.type == 2) {
			options = GermanUiStrings.OnOffOptions;
			selected = PropertyManager.getInstance().getBoolean(key) ? 0 : 1;
		} else if (field.getValidator() instanceof OptionValidator) {
			options = ((OptionValidator) field.getValidator()).getOptions();
			selected = PropertyManager.getInstance().getInt(key);
		}
		OptionDialog dialog = new OptionDialog(field.label != null && field.label.length() > 0 ? field.label : key);
		if (field.defaultText != null && field.defaultText.length() > 0) {
			dialog.addText(field.defaultText);
		}
		if (options != null) {
			ChoiceItem choice = new ChoiceItem("", 1, options, null);
			if (selected >= 0 && selected < options.length) {
				choice.setSelected(selected, true);
			}
			editInput = choice;
		} else {
			int inputType = field.type == 3 || field.type == 5
					? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					: InputType.TYPE_CLASS_TEXT;
			editInput = new TextInputItem(null, value, 0, inputType);
		}
		dialog.addItem(editInput);
		dialog.addOption(Dialogs.okCommand);
		dialog.setListener(this);
		editDialog = dialog;
		editKey = key;
		GameMain.getDisplay().setCurrent(dialog);
	}

	/**
	 * Stores the edited value unless the field's validator refuses it; the refusal is shown and
	 * the dialog stays open.
	 */
	private void applyEdit() {
		FormField field = PropertyManager.getInstance().getInfo(editKey);
		String value;
		if (editInput instanceof ChoiceItem) {
			int index = ((ChoiceItem) editInput).getSelectedIndex();
			if (index < 0) {
				return;
			}
			value = field.type == 2 ? String.valueOf(index == 0) : String.valueOf(index);
		} else {
			value = ((TextInputItem) editInput).getValue2();
		}
		if (!field.validate(value)) {
			String message = field.getValidator() != null ? field.getValidator().getErrorMessage() : null;
			Dialogs.showMessage(message != null ? message
					: StringUtils.interpolate(GermanUiStrings.InvalidValueSimpleMessage, new String[] { value }), field.label);
			return;
		}
		String key = editKey;
		editDialog = null;
		editInput = null;
		editKey = null;
		// The page is shown first, so a restart notice from the field's listener comes on top.
		GameMain.getDisplay().setCurrent(this);
		store(key, value);
	}

	private void resetValue(String key) {
		String value = PropertyManager.getInstance().getDefaultValue(key);
		GameMain.getDisplay().setCurrent(this);
		if (value != null) {
			store(key, value);
		}
	}

	private void store(String key, String value) {
		int index = getSelectedIndex();
		try {
			PropertyManager.getInstance().setValue(key, value);
		} catch (Exception e) {
			Logger.showError(GermanUiStrings.SettingsTitle, e);
		}
		fillPage();
		if (index >= 0) {
			setSelected(index, true);
		}
	}

	private void leave() {
		Displayable target = previous != null && previous != this && previous != overview ? previous
				: GameMain.getCurrentScreen();
		GameMain.getDisplay().setCurrent(target);
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable source) {
		if (source == overview) {
			if (item == fallback || item == overview.cancelItem) {
				leave();
			} else if (item == saveCommand || item == loadCommand) {
				// The settings and the NMS templates are backed up to, and restored from, one file.
				try {
					String path = FileTask.joinPath(AppState.getInstance().readText("app"), "profile.txt");
					if (item == saveCommand) {
						PropertyFiles.savePropertyFile(path, 3);
					} else {
						PropertyFiles.loadPropertyFile(path);
					}
					Dialogs.showInfoAlert(GermanUiStrings.SettingsTitle, item == saveCommand ? GermanUiStrings.ProfileSavedMessage + " " + path : GermanUiStrings.ProfileLoadedMessage);
				} catch (Exception e) {
					Logger.showError(GermanUiStrings.SettingsTitle, e);
				}
			} else {
				int index = overview.getSelectedIndex();
				if (index >= 0 && index < overviewIds.length) {
					openPage(overviewIds[index]);
				} else if (index == overviewIds.length) {
					SoundManager.instance.openMenu();
				}
			}
		} else if (source == this) {
			if (item == fallback || item == cancelItem) {
				if (pageFromOverview) {
					goBack();
				} else {
					leave();
				}
			} else if (item == resetCommand) {
				resetKey = getSelectedKey();
				if (resetKey != null) {
					Dialogs.showConfirmDialog(GermanUiStrings.ConfirmTitle, GermanUiStrings.ResetPropertyConfirm, this);
				}
			} else {
				String key = getSelectedKey();
				if (key != null) {
					edit(key);
				}
			}
		} else if (source == editDialog && item == Dialogs.okCommand) {
			applyEdit();
		} else if (item == Dialogs.yesCommand && resetKey != null) {
			// The confirm dialog's yes.
			String key = resetKey;
			resetKey = null;
			resetValue(key);
		} else {
			editDialog = null;
			resetKey = null;
			GameMain.getDisplay().setCurrent(this);
		}
	}
}
