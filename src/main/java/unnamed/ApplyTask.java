/*
 * Builds or updates a stored NmsMessage from the ConnectionDialog's fields in perform and saves
 * it, then in finish resets the dialog's callback and reports any save failure. perform reuses
 * dialog.currentInfo when a stored message was loaded, otherwise it creates a new one at the
 * dialog's location.
 */
package unnamed;

class ApplyTask extends StepTask {
  final ConnectionDialog dialog;

  ApplyTask(ConnectionDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void perform() {
    NmsMessage info;
    if (dialog.currentInfo != null)
      info = dialog.currentInfo;
    else {
      info = new NmsMessage(dialog.dialogFlags, null, null, null, dialog.location);
    }
    // Flags are set again even on a loaded message, so type changes made in the dialog since
    // loading take effect.
    info.setFlags((short)dialog.dialogFlags);
    // The flag decides which of the two input fields supplies the address.
    if (info.isFlag2())
      info.setAddress(dialog.addressField.getValue2());
    else {
      info.setAddress(dialog.phoneField.getValue2());
    }
    info.setFlag512(dialog.authCheck.isSelectedAt(0));
    StringBuffer buf = new StringBuffer(dialog.nameField.getValue2());
    if (info.isFlag512()) {
      String[] channels = dialog.getParams();
      // With the flag-256 test true the template texts are kept as a separate array; otherwise the
      // non-empty ones are appended to the text, e.g. "Hi" with channels {"a", "", "b"} becomes
      // "Hi(a,b)".
      if (info.isFlag256())
        info.channels = channels;
      else if ((channels != null) && (channels.length > 0)) {
        buf.append('(');
        for (int i = 0; i < channels.length; i++) {
          if ((channels[i] == null) || (channels[i].length() <= 0)) continue;
          buf.append(channels[i]);
          buf.append(',');
        }
        // without a chosen channel the "(" is dropped again
        if (buf.charAt(buf.length() - 1) == '(') buf.setLength(buf.length() - 1);
        else buf.setCharAt(buf.length() - 1, ')');
      }
    }
    info.setMessage(buf.toString());
    info.save();
  }

  @Override
  public void finish() {
    // Runs after perform; the callback is reset whether or not saving failed.
    dialog.callback.reset();
    if (failure != null)
      Logger.showError(GermanUiStrings.NmsSaveStoreError, failure);
  }
}
