/*
 * Gives the alert's neutral button a click handler that does nothing itself. The platform
 * dismisses the alert dialog after a button click.
 */
package unnamed;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	NoOpClickListener(ShowAlertTask showAlertTask) {
		this.owner = showAlertTask;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		// removes the dialog
	}

	final ShowAlertTask owner;
}
