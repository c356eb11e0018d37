package unnamed;

/**
 * Reads the option chosen in the activation form and either selects the network map or runs the
 * pending step.
 */
final class TrackSearchMenuListener implements ActionListener {

    final StepTask owner;
    Displayable menu;

    TrackSearchMenuListener(StepTask owner) {
        this.owner = owner;
        // Saves the screen shown before the form, so cancel and continue can go back to it.
        this.menu = App.getDisplay().getCurrent();
    }

    @Override
    public void onMenuAction(Command cmd, Displayable d) {
        if (cmd == Dialogs.continueCommand) {
            Form form = (Form) d;
            int size = form.getItemCount();
            int selected = 0;
            for (int i = 0; i < size; i++) {
                EventArgs item2 = form.getItem(i);
                // The selection of the last Button2 in the form wins; with none it stays 0.
                selected = item2 instanceof Button2 ? ((Button2) item2).getSelectedIndex() : selected;
            }
            if (selected == 1) {
                MapProvider.getInstance().select(MapData.NET_KEY_2);
            } else {
                App.getDisplay().setCurrent(menu);
                UiThread.execute(owner);
            }
        } else {
            App.getDisplay().setCurrent(menu);
        }
    }
}
