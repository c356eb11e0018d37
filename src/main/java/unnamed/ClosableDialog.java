/*
 * Alert dialog tied to an AlertDialogForm: the superclass onCreate runs only once, and on stop
 * focus moves to the screen manager's next focus unless the form says otherwise.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Bundle;

import javax.microedition.midlet.MIDlet;

class ClosableDialog extends AlertDialog {
  final AlertDialogForm form;
  private boolean firstCreate = true;

  ClosableDialog(AlertDialogForm form, String title) {
    super(MIDlet.a());
    this.form = form;
    setTitle(title);
  }

  protected void onCreate(Bundle savedState) {
    // Every onCreate after the first is ignored.
    if (firstCreate) {
      firstCreate = false;
      super.onCreate(savedState);
    }
  }

  protected void onStop() {
    // Focus is left alone when form.d is set or autoCloseDelay is -2.
    if (!form.d && form.autoCloseDelay != -2) {
      ScreenManager.instance.setFocusedItem(ScreenManager.instance.nextFocus);
    }
  }
}
