package unnamed;

/**
 * Lets the user pick one of the existing map groups or type the name of a new group. OK hands the
 * typed name, or else the picked group, to onGroupSelected; every command then hides the dialog.
 */
public abstract class GroupPickerDialog extends OptionDialog implements MenuActionListener {
	private final ChoiceItem groups;
	private final TextInputItem newGroup;

	public GroupPickerDialog(ObjectVector items) {
		super(GermanUiStrings.AddToGroupLabel);
		addOption(Dialogs.okCommand);
		addOption(GameMain.menuEntry);
		setListener(this);
		groups = new ChoiceItem("", 1);
		for (int i = 0; i < items.size(); i++) {
			groups.addItem((String) items.elementAt(i), null);
		}
		if (groups.getItemCount() > 0) {
			groups.setSelected(0, true);
		}
		addItem(groups);
		newGroup = new TextInputItem(GermanUiStrings.MapGroupLabel, "", 100, 0);
		addItem(newGroup);
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable source) {
		if (item == Dialogs.okCommand) {
			String name = newGroup.getInput().getText().toString().trim();
			if (name.length() == 0) {
				int index = groups.getSelectedIndex();
				name = index >= 0 ? groups.getItemText(index) : null;
			}
			if (name != null) {
				onGroupSelected(name);
			}
		}
		hide();
	}

	public abstract void onGroupSelected(String item);
}
