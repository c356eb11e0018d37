/*
 * Shows the server URL in the owning dialog once the server starts and warns when the address is
 * missing or the loopback one.
 */
package unnamed;

class FtpStartNotifier
  implements Runnable
{
  final FtpServerListener listener;
  final String address;

  FtpStartNotifier(FtpServerListener listenerReference, String address)
  {
    this.listener = listenerReference;
    this.address = address;
  }

  @Override
  public void run()
  {
    try {
      // Waits one second before updating; an interrupt only ends the wait early.
      Thread.sleep(1000L);
    }
    catch (Exception ignored) {
    }
    listener.owner.setNamedValue(null);
    if (listener.owner.urlLabel != null) {
      // The URL is built from the address and the fixed port, holding "null" when the address is
      // null.
      listener.owner.urlLabel.setValue("ftp://" + address + ":1521");
    }
    // only the loopback address means there is no usable network
    if (((address == null) || (address.equals("127.0.0.1"))) && (!listener.owner.stopped)) {
      // Both commands end in HelpDialogListener, which stops the server.
      Dialogs.showDialogWithCommands(GermanUiStrings.NoValidNetworkLabel, GermanUiStrings.NoValidNetworkMessage, new MenuItem2[] { 

        Dialogs.helpCommand, Dialogs.cancelCommand }, 

        new HelpDialogListener(this));
    }
  }
}
