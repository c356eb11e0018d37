/*
 * Handles the no-network dialog: either command stops the FTP server dialog, and the help command
 * also asks the platform to open a help page.
 */
package unnamed;

class HelpDialogListener
  implements MenuActionListener
{
  final FtpStartNotifier notifier;

  HelpDialogListener(FtpStartNotifier notifierReference)
  {
    this.notifier = notifierReference;
  }

  @Override
  public void onMenuAction(MenuItem2 command, Displayable displayable) {
    if (command == Dialogs.helpCommand)
      try {
        // Stopping comes before the platform request, so the server is down even if the page fails
        // to open.
        notifier.listener.owner.stop();
        FileSyncFtp.app.getMidlet().platformRequest("http://www.maps.example/mobile_connectwithnetwork.html");
      } catch (Exception e) {
        Logger.showError("Fehler beim Öffnen der Hilfe!", e);
      }
    else
      notifier.listener.owner.stop();
  }
}
