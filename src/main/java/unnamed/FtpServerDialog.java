/*
 * Shows a screen for file transfer over FTP: updateButtons adds the status text and URL field,
 * shows the dialog, starts an FtpServerListener with anonymous write access and keeps the
 * backlight on. The single option calls stop, which marks the dialog stopped, restores the
 * backlight, returns to the current main screen and stops the server. The listener writes the
 * address into urlLabel once known.
 */
package unnamed;

import java.io.IOException;

class FtpServerDialog extends OptionDialog
  implements MenuActionListener
{
  private static final MenuItem2 okAction;
  private ActionButtonItem logArea;
  TextInputItem urlLabel;
  private ConnectionListener2 server;
  boolean stopped;
  private FtpServerDialog self2 = this;

  public FtpServerDialog() {
    super(GermanUiStrings.PcFtpConnectionLabel);
    setNamedValue(null);
    addOption(okAction);
    setListener(this);
  }

  public void updateButtons() {
    logArea = new ActionButtonItem(null, GermanUiStrings.WlanSyncFtpMessage);
    addItem(logArea);
    // Shows "-" until FtpStartNotifier writes the URL.
    urlLabel = new TextInputItem(null, "-", 100, 0);
    addItem(urlLabel);
    addItem(new TextRow(10, 10));
    addText(GermanUiStrings.ForegroundHintMessage);
    GameMain.getDisplay().setCurrent(this);
    try
    {
      // A start failure only shows an error; the dialog stays open and the backlight still turns
      // on.
      startServer();
    } catch (Exception ex) {
      Logger.showError("Start FTP-Server fehlgeschlagen!", ex);
    }

    GameMain.instance.backLightOn();
  }

  public void stop() {
    setNamedValue(null);
    // Set before the server stops, so a late start notice does not raise the no-network dialog.
    stopped = true;
    GameMain.instance.restoreBackLight();
    GameMain.getDisplay().setCurrent(GameMain.getInstance().currentScreen);
    stopServer();
  }

  private void startServer() throws IOException, FormattedException {
    setNamedValue(new NamedValue(GermanUiStrings.StartingServerMessage));
    server = new FtpServerListener(this);
    // The port 1521 must match the one FtpStartNotifier puts in the shown URL.
    FtpConfig config = new FtpConfig(1521, FileSyncFtp.app.readText("app"), "");

    config.anonymousAllowed = true;
    config.writeAllowed = true;
    this.server.start2(config);
  }

  private void stopServer() {
    server.stop2();
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable displayable) {
    try {
      if (command == okAction)
        stop();
    }
    catch (Exception ex) {
      Logger.showError("Stoppen fehgeschlagen!", ex);
    }
  }

  static {
    // The option is the shared menu entry, so onMenuAction matches it by identity.
    okAction = GameMain.menuEntry;
  }
}
