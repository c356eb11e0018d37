/*
 * Runs on the UI thread to show or clear the current screen's message label, and does nothing
 * without a screen. A show while a label is up keeps the first message, and a hide with no label
 * is ignored.
 */
package unnamed;

final class ShowProgressTask implements Runnable {
  final boolean show;
  final String message;

  ShowProgressTask(boolean show, String message) {
    this.show = show;
    this.message = message;
  }

  public void run() {
    if (GameMain.instance.currentScreen == null) return;

    if (show && GameMain.messageLabel == null) {
      GameMain.messageLabel = new NamedValue(message);
      GameMain.instance.currentScreen.setNamedValue(GameMain.messageLabel);
    }
    if (!show && GameMain.messageLabel != null) {
      GameMain.instance.currentScreen.setNamedValue((NamedValue) null);
      GameMain.messageLabel = null;
    }
  }
}
