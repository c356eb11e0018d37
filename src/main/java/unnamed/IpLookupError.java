/*
 * Runnable that shows an error for a failed server address lookup, posted by
 * FtpServerListener.prepare.
 */
package unnamed;

class IpLookupError
  implements Runnable
{
  final FtpServerListener listener;
  final Exception error;

  IpLookupError(FtpServerListener listenerReference, Exception error)
  {
    this.listener = listenerReference;
    this.error = error;
  }

  @Override
  public void run() {
    Logger.showError("Finden der ServerIP!", this.error);
  }
}
