package unnamed;

/**
 * Lists every host command with its bound key and lets the user run, bind, unbind or inspect it.
 */
class KeyAssignMenu extends OptionsList implements ActionListener {

    private static Command addAction = new Command(Strings.RunCommandLabel, 4, 2);
    private static Command editAction = new Command(Strings.AssignKeyLabel, 4, 3);
    private static Command deleteAction = new Command(Strings.RemoveKeyLabel, 4, 4);
    private static Command infoAction = new Command(Strings.InformationCaption, 4, 5);
    private static Command closeAction = App.menuEntry;
    private Displayable selection = null;
    boolean loading = false;

    public KeyAssignMenu() {
        super(Strings.CommandsKeysLabel, new String[0], new Format[0], false);
        setDefaultCommand(addAction);
        addCommand(addAction);
        addCommand(editAction);
        addCommand(deleteAction);
        addCommand(infoAction);
        addCommand(closeAction);
        setCommandListener(this);
        refresh(-1);
    }

    @Override
    public void start() {
        // The loading flag keeps repeated starts from activating the helper twice.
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
    public void onMenuAction(Command cmd, Displayable d) {
        int index = getSelectedIndex();
        // With no selection every command, including close, is ignored.
        if (index >= 0) {
            // The list row index is used as the command index, so rows must follow host command
            // order.
            MenuAction command = KeyAssignPlugin.host.getCommand(index);
            if (cmd == addAction) {
                if (command != null) {
                    // The alert is shown before the command starts, so it appears before any
                    // screen the command opens.
                    Dialogs.showAlertForSeconds(Strings.InformationTitle, command.getName(), 4000);
                    ThreadLight task = new ClearKeyTask(this, Strings.CommandsKeysLabel, command);
                    task.start();
                }
            } else if (cmd == editAction) {
                Displayable caller = App.getDisplay().getCurrent();
                KeyCaptureDialog menu = new KeyCaptureDialog(this, command, caller, index);
                App.getDisplay().setCurrent(menu);
            } else if (cmd == deleteAction) {
                KeyAssignPlugin.instance.unassign(command, true);
                refresh(index);
            } else if (cmd == infoAction) {
                String keyFound = KeyAssignPlugin.instance.findKeyFor(command);

                // A missing key maps to 0, which keyName shows as the no-key label.
                int keyCode = keyFound != null ? Integer.parseInt(keyFound) : 0;
                Dialogs.showInfoAlert("Info", command.getName() + "\n" + Strings.KeyLabel + ": " + KeyAssignPlugin.keyName(keyCode) + "\n\n" + command.getDescription());
            } else if (cmd == closeAction) {
                stop();
            }
        }
    }

    /**
     * A negative index rebuilds every row; otherwise only that row is updated in place.
     */
    void refresh(int index) {
        if (index < 0) {
            deleteAll();
        }
        // getWidth serves here as the command count.
        int size = KeyAssignPlugin.host.getWidth();
        for (int i = 0; i < size; i++) {
            if (index < 0 || i == index) {
                MenuAction command = KeyAssignPlugin.host.getCommand(i);
                String keyFound = KeyAssignPlugin.instance.findKeyFor(command);
                if (keyFound != null) {
                    keyFound = " => '" + KeyAssignPlugin.keyName(Integer.parseInt(keyFound)) + "'";
                }
                keyFound = keyFound == null ? "" : keyFound;
                if (index >= 0) {
                    set(i, command.getName() + keyFound, null);
                } else {
                    append(command.getName() + keyFound, null);
                }
            }
        }
    }
}
