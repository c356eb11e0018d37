/*
 * Adapts ConnectionListener2 callbacks for FtpServerDialog, posting the error and start notices
 * through GameMain.runOnUi.
 */
package unnamed;

class FtpServerListener extends ConnectionListener2
{
  final FtpServerDialog owner;

  FtpServerListener(FtpServerDialog ownerReference)
  {
    this.owner = ownerReference;
  }

  @Override
  public void log(String string) {
    // A logged line naming navlog.txt closes the logger's files; all other lines are dropped.
    if (string.indexOf("navlog.txt") >= 0) {
      System.out.println("closing logfile!");
      Logger.closeLogs();
    }
  }

  @Override
  public void onError(Exception e) {
    GameMain.runOnUi(new FtpErrorNotifier(this, e));
  }

  @Override
  public void prepare() {
    try {
      // A failed address lookup is reported instead of the start notice.
      String address = getLocalAddress();
      GameMain.runOnUi(new FtpStartNotifier(this, address));
    }
    catch (Exception e) {
      GameMain.runOnUi(new IpLookupError(this, e));
    }
  }
}
