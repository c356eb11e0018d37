/*
 * Runnable that shows a stopped-server error for the given exception; FtpServerListener.onError
 * posts it through GameMain.runOnUi.
 */
package unnamed;

class FtpErrorNotifier
  implements Runnable
{
  final FtpServerListener listener;
  final Exception error;

  FtpErrorNotifier(FtpServerListener listenerReference, Exception error)
  {
    this.listener = listenerReference;
    this.error = error;
  }

  @Override
  public void run() {
    Logger.showError("FTP-Server gestoppt!", this.error);
  }
}
