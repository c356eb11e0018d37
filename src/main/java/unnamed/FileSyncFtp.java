/*
 * Registers a queue entry that, when chosen, opens an FtpServerDialog and starts the server. init
 * must run first, since the dialog reads the host through the static app field.
 */
package unnamed;

public class FileSyncFtp
  implements Callback
{
  static AppHost app;
  static FileSyncFtp instance;

  private FileSyncFtp()
  {
  }

  public static String getName()
  {
    return "FileSyncFtp";
  }

  public static void init(AppHost app) {
    FileSyncFtp.app = app;
    instance = new FileSyncFtp();
    // The Integer 1 comes back to onResult as the event that opens the dialog.
    FileSyncFtp.app.getQueue().addEntry(GermanUiStrings.PcFtpConnectionLabel, "load.png", GermanUiStrings.NetworkTransferDescription, instance, new Integer(1));

    FileSyncFtp.app.getQueue().flush();
  }

  @Override
  public void onResult(Object evt) {
    // Any other event is ignored.
    if ((evt instanceof Integer))
      switch (((Integer)evt).intValue()) {
      case 1:
        try {
          FtpServerDialog dialog = new FtpServerDialog();
          dialog.updateButtons();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        break;
      }
  }
}
