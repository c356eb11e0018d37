/*
 * Full-screen prompt that waits for one key and assigns it to the given command. An accepted key
 * is saved through KeyAssignPlugin; then the screen captured by KeyAssignMenu is restored and only
 * the row at index is redrawn. A reserved key only shows an info alert and assigns nothing.
 */
package unnamed;

class KeyCaptureDialog extends BaseView {

    final KeyAssignMenu owner;
    final Command key;
    final Displayable menu;
    final int index;

    KeyCaptureDialog(KeyAssignMenu owner, Command key, Displayable menu, int index) {
        super();
        this.owner = owner;
        this.key = key;
        this.menu = menu;
        this.index = index;
    }

    @Override
    public void onGameActionPressed(int action) {
        try {
            int keycode = action;
            if (isReserved(keycode)) {
                Dialogs.showInfoAlert(GermanUiStrings.InformationTitle, GermanUiStrings.ReservedKeysMessage);
            } else {
                KeyAssignPlugin.instance.assign(keycode, key);
                GameMain.getDisplay().setCurrent(menu);
                owner.refresh(index);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void paint(CanvasPainter graphics) {
        graphics.setColor(0xffffff);
        // Clears the whole canvas before drawing the prompt at its centre point.
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x202020);
        graphics.drawText(GermanUiStrings.PressKeyMessage, getWidth() / 2, getHeight() / 2, 17);
    }

    // The key codes -1 to -5 are reserved
    private boolean isReserved(int keyCode) {
        return keyCode <= -1 && keyCode >= -5;
    }
}
