/*
 * Dialog that waits for a license after payment. On show it checks a license already present in
 * the params; otherwise it schedules a poll that, after pollInterval seconds, reports code 2
 * through the callback so another step runs. Each reply passed to onLicenseParams either accepts a
 * license that LicenseManager.extractContent validates and reports 0, reports 1 on an error or
 * invalid license, or schedules the next poll. hide also stops the timer.
 */
package unnamed;

import java.util.Timer;

public class WaitLicenseDialog extends LicenseDialog implements Callback {
	private long startTime;
	private String errorMessage;
	private int timeout;
	private int pollInterval;
	private int retryCount;
	private Timer timer;

	public WaitLicenseDialog(String id, String title, String timeoutText) {
		super(id, title);
		this.timeout = 60;
		this.pollInterval = 5;
		this.retryCount = 1;
		this.timer = new Timer();
		if (timeoutText != null && timeoutText.length() > 0) {
			// Non-numeric timeout text makes parseInt throw, which aborts construction of the
			// dialog.
			timeout = Integer.parseInt(timeoutText);
		}
		setNamedValue(new NamedValue("Warte auf Lizenz..."));
		addText("Es kann bis zu " + timeout + "s dauern, bis das Bezahlsytem Ihre Bestellung verarbeitet hat.");
	}

	@Override
	public void show(ActionCallback actioncallback, SettingsTable parameters) {
		startTime = System.currentTimeMillis();
		super.show(actioncallback, parameters);
		if (parameters.get("license") != null) {
			onLicenseParams(parameters);
		} else {
			schedulePoll();
		}
	}

	@Override
	public void hide() {
		super.hide();
		try {
			// A cancelled Timer rejects later scheduling with IllegalStateException, so this
			// dialog cannot poll again once it is hidden.
			timer.cancel();
		} catch (Exception exception) {
		}
	}

	@Override
	public void onLicenseParams(SettingsTable params) {
		if (params.get("error") != null) {
			hide();
			notifyCallback(1, null);
		} else if (params.get("license") != null) {
			try {
				LicenseManager manager = LicenseManager.getInstance();
				byte[] licenseData = StringUtils.hexToBytes((String) params.get("license"));
				String id = manager.extractContent(licenseData);
				if (id == null) {
					throw new Exception("Ungültige Lizenz.");
				}
				hide();
				notifyCallback(0, null);
			} catch (Exception ex) {
				Logger.showError("Fehler beim Einspielen der Lizenz!", ex);
				hide();
				notifyCallback(1, null);
			}
		} else {
			schedulePoll();
		}
	}

	private void schedulePoll() {
		PollTask task = new PollTask(this);
		// The first run of PollTask re-posts itself to the UI thread, and its second run reports
		// code 2 with the dialog params.
		timer.schedule(task, pollInterval * 1000);
	}

	private void dispatch(int type, int result, int delay) throws Exception {
		if (type == 1) {
			if (delay > 0) {
				throw new Exception("Delay not supported for executionMode==GuiThread!");
			}
			GameMain.runOnUi(new CallbackTask(this, new Integer(result)));
		} else if (type == 2) {
			TaskExecutor.execute(new CallbackTask(this, new Integer(result)));
		}
	}

	@Override
	public void onResult(Object obj) {
		try {
			int status = ((Integer) obj).intValue();
			switch (status) {
			case 1:
				// Counts whole seconds since show; with timeout 60, 30000 ms elapsed gives 30, so
				// another result 1 is dispatched.
				if ((int) ((System.currentTimeMillis() - startTime) / 1000L) < timeout) {
					dispatch(2, 1, pollInterval * 1000);
				}
				break;
			case 3:
				Logger.logHint(errorMessage);
				break;
			}
		} catch (Exception ex) {
			errorMessage = ex.getMessage();
		}
	}
}
