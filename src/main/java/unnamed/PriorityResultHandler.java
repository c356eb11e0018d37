package unnamed;

class PriorityResultHandler implements MenuActionListener {

    final ModuleListItem item;

    final TextInputItem inputField;

    final ModuleListItem listOwner;

    /**
     * Display shown before the dialog, restored when any command is chosen.
     */
    Displayable savedState;

    PriorityResultHandler(ModuleListItem item, TextInputItem text, ModuleListItem list) {

        this.item = item;
        inputField = text;
        listOwner = list;

        //remember the current display to restore it afterwards
        savedState = GameMain.getDisplay().getCurrent();
    }

    @Override
    public void onMenuAction(MenuItem2 commandAction, Displayable displayable) {

        int value = 0;

        // process the choice
        if (commandAction == Dialogs.continueCommand) {
            try {
                // Unparsable input leaves value at 0, which is then stored as priority 0.
                value = Integer.parseInt(inputField.getValue2());
            } catch (Exception e) {
                //don't do anything
            }

            // Accepted range 0 to 39, matching the four bands of 10 in the menu.
            if (value >= 0 && 40 > value) {
                listOwner.setPriority(value);

                listOwner.getPanelWidth();
            }
        }

        //restore state here, after that we are finished
        GameMain.getDisplay().setCurrent(savedState);
    }
}
