/*
 * Handles the commands of the activation form built by TrackSearchPlugin.showMenu. The screen that
 * is current when the listener is made is the one restored afterwards. On continue, choice 1
 * requests a license instead of restoring the screen, and any other choice restores the screen and
 * runs the step task. Any other command only restores the screen.
 */
package unnamed;

final class TrackSearchMenuListener implements MenuActionListener {

    final StepTask owner;
    Displayable menu;

    TrackSearchMenuListener(StepTask owner) {
        this.owner = owner;
        this.menu = GameMain.getDisplay().getCurrent();
    }

    @Override
    public void onMenuAction(MenuItem2 cmd, Displayable d) {
        if (cmd == Dialogs.continueCommand) {
            OptionDialog form = (OptionDialog) d;
            int size = form.getItemCount();
            int selected = 0;
            for (int i = 0; i < size; i++) {
                MenuItem4 item2 = form.getItem(i);
                // The selection of the last ChoiceItem in the form wins; with none it stays 0.
                selected = item2 instanceof ChoiceItem ? ((ChoiceItem) item2).getSelectedIndex() : selected;
            }
            if (selected == 1) {
                LicenseManager.getInstance().requestLicenseFor(TileKeys.NET_KEY_2);
            } else {
                GameMain.getDisplay().setCurrent(menu);
                TaskExecutor.execute(owner);
            }
        } else {
            GameMain.getDisplay().setCurrent(menu);
        }
    }
}
