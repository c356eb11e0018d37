/*
 * Lists every command the host offers with its assigned key, and lets the user run, reassign,
 * unassign or inspect it. Row i always shows host command i, so the selected index doubles as the
 * command index for KeyAssignPlugin. refresh(-1) rebuilds all rows, while KeyCaptureDialog and the
 * delete action pass one index so that only that row is rewritten.
 */
package unnamed;

class KeyAssignMenu extends OptionsList implements MenuActionListener {

    private static MenuItem2 addAction = new MenuItem2(GermanUiStrings.RunCommandLabel, 4, 2);
    private static MenuItem2 editAction = new MenuItem2(GermanUiStrings.AssignKeyLabel, 8, 3);
    private static MenuItem2 deleteAction = new MenuItem2(GermanUiStrings.RemoveKeyLabel, 8, 4);
    private static MenuItem2 infoAction = new MenuItem2(GermanUiStrings.InformationCaption, 8, 5);
    private static MenuItem2 closeAction = GameMain.menuEntry;
    private Displayable selection = null;
    /**
     * Guards start so that helper.activate runs only once until stop resets the flag.
     */
    boolean loading = false;

    public KeyAssignMenu() {
        super(GermanUiStrings.CommandsKeysLabel, new String[0], new BitmapImage[0], false);
        setDefaultItem(addAction);
        addMenuItem(addAction);
        addMenuItem(editAction);
        addMenuItem(deleteAction);
        addMenuItem(infoAction);
        addMenuItem(closeAction);
        setListener(this);
        refresh(-1);
    }

    @Override
    public void start() {
        if (!loading) {
            loading = true;
            helper.activate();
        }
    }

    @Override
    public void stop() {
        helper.deactivate();
        loading = false;
    }

    @Override
    public void onMenuAction(MenuItem2 cmd, Displayable d) {
        int index = getSelectedIndex();
        // With no selection every command except close is ignored.
        if (cmd == closeAction) {
            stop();
        } else if (index >= 0) {
            Command command = KeyAssignPlugin.host.getCommand(index);
            if (cmd == addAction) {
                if (command != null) {
                    // Shows the command's name in a timed alert, then runs the command on a
                    // ClearKeyTask.
                    Dialogs.showAlertForSeconds(GermanUiStrings.InformationTitle, command.getName(), 4000);
                    ThreadLight task = new ClearKeyTask(this, GermanUiStrings.CommandsKeysLabel, command);
                    task.start();
                }
            } else if (cmd == editAction) {
                // The current screen is handed to the dialog so it can return here after a key is
                // captured.
                Displayable caller = GameMain.getDisplay().getCurrent();
                KeyCaptureDialog menu = new KeyCaptureDialog(this, command, caller, index);
                GameMain.getDisplay().setCurrent(menu);
            } else if (cmd == deleteAction) {
                KeyAssignPlugin.instance.unassign(command, true);
                refresh(index);
            } else if (cmd == infoAction) {
                String keyFound = KeyAssignPlugin.instance.findKeyFor(command);

                // With no key assigned the code is 0, which keyName shows as the no-key label.
                int keyCode = keyFound != null ? Integer.parseInt(keyFound) : 0;
                Dialogs.showInfoAlert("Info", command.getName() + "\n" + GermanUiStrings.KeyLabel + ": " + KeyAssignPlugin.keyName(keyCode) + "\n\n" + command.getDescription());
            }
        }
    }

    void refresh(int index) {
        if (index < 0) {
            clear();
        }
        // Row text is the command name plus, when a key is assigned, a suffix such as " => '5'"
        // for the stored key code 53.
        int size = KeyAssignPlugin.host.getWidth();
        for (int i = 0; i < size; i++) {
            if (index < 0 || i == index) {
                Command command = KeyAssignPlugin.host.getCommand(i);
                String keyFound = KeyAssignPlugin.instance.findKeyFor(command);
                if (keyFound != null) {
                    keyFound = " => '" + KeyAssignPlugin.keyName(Integer.parseInt(keyFound)) + "'";
                }
                keyFound = keyFound == null ? "" : keyFound;
                // A single-row refresh replaces the existing row in place; a full rebuild appends
                // after the clear above.
                if (index >= 0) {
                    setItem(i, command.getName() + keyFound, null);
                } else {
                    addItem(command.getName() + keyFound, null);
                }
            }
        }
    }
}
