/*
 * Sends the dialog's text in perform and, in finish, clears busy and either closes the form, shows
 * an error, or brings the form back for a negative result. With several picked contacts one
 * NmsMessage goes to each checked contact; otherwise one message goes to the address or number
 * field chosen by the flags.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

class SaveTask extends StepTask {
  final ConnectionDialog dialog;
  final String text;
  // the picked contacts, taken before the dialog clears them
  final Vector searchResults;
  /**
   * Result of the last send; a negative value stops the loop and is shown in the too-long alert.
   */
  int result = 0;

  SaveTask(ConnectionDialog dialog, String text) {
    this.dialog = dialog;
    this.text = text;
    this.searchResults = dialog.searchResults;
  }

  @Override
  public void perform() throws IOException, InterruptedException, FormattedException {
    NmsMessage msg = null;
    if ((searchResults != null) && (searchResults.size() > 1)) {
      // one message per selected contact, stopping at the first failure
      int cnt = searchResults.size();
      // With three contacts where the second send returns -1, the third is skipped and finish
      // shows -1.
      for (int i = 0; (i < cnt) && (result >= 0); i++) {
        if (dialog.deviceList.isSelectedAt(i)) {
          NameValuePair nv = (NameValuePair)searchResults.elementAt(i);
          if ((nv.value != null) && (nv.value.length() > 0)) {
            // A contact for which hasDottedValue is true is sent with flag 2, any other with flag
            // 1, whatever type the form had.
            if (!nv.hasDottedValue()) {
              msg = new NmsMessage(dialog.dialogFlags, null, nv.value, text, dialog.location);
              if (msg.isFlag2()) {
                msg.setFlag2(false);
                msg.setFlag1(true);
              }
              this.result = msg.send();
            } else {
              msg = new NmsMessage(dialog.dialogFlags, null, nv.value, text, dialog.location);
              if (msg.isFlag1()) {
                msg.setFlag1(false);
                msg.setFlag2(true);
              }
              this.result = msg.send();
            }
          }
        }
      }
    } else {
      msg = new NmsMessage(dialog.dialogFlags, null, null, text, dialog.location);
      if (msg.isFlag2())
        msg.setAddress(dialog.addressField.getValue2().trim());
      else {
        msg.setAddress(dialog.phoneField.getValue2().trim());
      }
      this.result = msg.send();
    }

    // Short pause after sending; an interrupt leaves perform as an exception.
    Thread.sleep(100L);
  }

  @Override
  public void finish() {
    dialog.busy = false;
    if (failure == null)
      if (result < 0) {
        // Rebuilds the form that startSearch replaced, so the text can be changed and sent again.
        ConnectionDialog.instance.refresh();
        Dialogs.showInfoAlert("NMS", GermanUiStrings.MessageTooLongMessage + result);
      } else {
        dialog.callback.reset();
      }
    else {
      failure.printStackTrace();
      dialog.callback.reset();
      Logger.showError(GermanUiStrings.NmsSendError, failure);
    }
  }
}
