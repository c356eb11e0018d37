/*
 * Builds and shows a platform alert with the given title, message and a single OK button.
 * Dialogs.showNeutralDialog posts it to the UI thread to run.
 */
package unnamed;

import android.app.AlertDialog;

import javax.microedition.midlet.MIDlet;

final class ShowAlertTask implements Runnable {
	final String message;
	final String title;

	ShowAlertTask(String message, String title) {
		this.message = message;
		this.title = title;
	}

	@Override
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MIDlet.a());
		// Being cancelable lets the back key close the alert as well.
		builder.setMessage(message).setTitle(title).setCancelable(true);
		builder.setNeutralButton("OK", new NoOpClickListener(this));

		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
