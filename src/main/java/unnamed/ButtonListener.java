/*
 * Holds an alert dialog form and ignores every menu action it receives.
 */
package unnamed;

class ButtonListener implements MenuActionListener {
final AlertDialogForm dialog;

    ButtonListener(AlertDialogForm dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onMenuAction(MenuItem2 item, Displayable menu) {
    }

}
