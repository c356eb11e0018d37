/*
 * Wraps an Android AlertDialog behind the Displayable interface and builds the dialog on the UI
 * thread whichever thread runs the constructor. The constructor either calls run directly or posts
 * this object to ScreenManager's UI thread. run creates a ClosableDialog, applies the stored
 * message, icon and alert type, then notifies waiters. Accessors such as addCommand, setMessage
 * and isShown go through getDialog, which blocks until run has set the dialog, so other threads
 * can add buttons or change text right after construction. Up to three buttons fill the dialog's
 * three button slots in the order they are added.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class AlertDialogForm implements Displayable, Runnable {
    private AlertDialog dialog;
    boolean d;
    Displayable self = this;

    /**
     * Slots 0 to 2 hold the buttons bound to the dialog's first, second and third buttons; a null
     * entry marks a free slot.
     */
    MenuItem2[] buttons = new MenuItem2[3];
    /**
     * Stores the value passed to setDuration; only positive values start a DelayedDialogClose.
     */
    int autoCloseDelay = -2;
    MenuActionListener actionListener = new ButtonListener(this);
    private String title;
    private String message;
    private BitmapImage icon;
    private Beeper alertType;

    private DialogInterface.OnClickListener buttonClickListener = new DialogButtonListener(
            this);

    public AlertDialogForm(String dialogTitle, String initialMessage,
                           BitmapImage iconRes, Beeper iconType) {
        this.title = dialogTitle;
        this.message = initialMessage;
        this.icon = iconRes;
        this.alertType = iconType;
        // Compares against the UI thread recorded by ScreenManager, since Android views have to be
        // built on that thread.
        if (ScreenManager.instance.uiThread != Thread.currentThread()) {
            ScreenManager.instance.runOnUi((Runnable) this);
        } else {
            run();
        }
    }

    /**
     * Synchronized so notify can wake threads blocked in getDialog; the setters it calls re-enter
     * the same monitor, and because the dialog is already set they do not wait.
     */
    public synchronized void run() {
        this.dialog = new ClosableDialog(this, title);
        if (message != null) {
            setMessage(message);
        }
        if (this.icon != null) {
            setIcon(this.icon);
        }
        if (alertType != null) {
            setAlertType(alertType);
        }
        notify();
    }

    public void reset() {
        this.dialog.dismiss();
    }

    /**
     * Loops on wait instead of testing once, because wakeups can be spurious; an interrupt is
     * remembered and restored after the loop, so the method still returns a built dialog.
     */
    private synchronized AlertDialog getDialog() {
        boolean interrupted = false;
        while (this.dialog == null) {
            try {
                // Waits until the UI thread has built the dialog.
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return this.dialog;
    }

    /**
     * A null button adds nothing, and once all three slots are taken any further button is
     * ignored.
     */
    public synchronized void addCommand(MenuItem2 button) {
        if (button != null) {
            AlertDialog dialog = getDialog();
            if (this.buttons[0] == null) {
                dialog
                        .setButton(button.getLabel(), this.buttonClickListener);
                this.buttons[0] = button;
            } else if (this.buttons[1] == null) {
                dialog
                        .setButton2(button.getLabel(), this.buttonClickListener);
                this.buttons[1] = button;
            } else if (this.buttons[2] == null) {
                dialog
                        .setButton3(button.getLabel(), this.buttonClickListener);
                this.buttons[2] = button;
            }
        }
    }

    public Object getModel() {
        return null;
    }

    /**
     * Measures the currently focused view, not the dialog window, and returns 0 when nothing has
     * focus.
     */
    public int getWidth() {
        View view = getDialog().getCurrentFocus();
        return view != null ? view.getWidth() : 0;
    }

    /**
     * Reads the field directly instead of waiting, so this can return null before the UI thread
     * has run.
     */
    public Object getContent() {
        return this.dialog;
    }

    public boolean isShown() {
        return getDialog().isShowing();
    }

    public void setListener(MenuActionListener listener) {
        if (listener != null) {
            this.actionListener = listener;
        }
    }

    public void setAlertType(Beeper type) {
    }

    public void setIcon(BitmapImage icon) {
        getDialog().setIcon(new BitmapDrawable(icon.bitmap));
    }

    public void setMessage(String message) {
        getDialog().setMessage(message);
    }

    /**
     * For example, setDuration(3000) stores 3000 and starts a DelayedDialogClose with that delay;
     * zero or negative values are only stored.
     */
    public void setDuration(int delay) {
        this.autoCloseDelay = delay;
        if (delay > 0) {
            new DelayedDialogClose(this, delay).start();
        }
    }

    public void setNamedValue(NamedValue data) {
    }
}
