/*
 * Relays one dialog's result to its document: code 0 advances index and shows the next dialog, or
 * after the last one reports 0 with the original params; codes 1 and 2 pass straight through with
 * the dialog's data.
 */
package unnamed;

class DialogCallback implements ActionCallback {
	final LicenseDocument owner;
	final ActionCallback callback;
	final SettingsTable params;

	DialogCallback(LicenseDocument licenseDocument, ActionCallback actioncallback, SettingsTable settingstable) {
		owner = licenseDocument;
		callback = actioncallback;
		params = settingstable;
	}

	@Override
	public void onResult(int i, SettingsTable settingstable) {
		switch (i) {
		case 0:
			++owner.index;
			if (owner.index < owner.dialogs.size()) {
				owner.runDialogs(callback, params);
			} else {
				callback.onResult(0, params);
			}
			break;
		case 1:
			callback.onResult(1, settingstable);
			break;
		case 2:
			callback.onResult(2, settingstable);
			break;
		}
	}
}
