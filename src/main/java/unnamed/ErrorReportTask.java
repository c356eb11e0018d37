/*
 * Background task that writes support text into a one-element array shared with its creator. In
 * finish it opens a share handler with that text, attaching nmea.txt from the app folder when that
 * file exists. If the task failed, it shows an error instead.
 */
package unnamed;

final class ErrorReportTask extends StepTask {
	final String[] reportInfo;

	ErrorReportTask(String[] destination) {
		this.reportInfo = destination;
	}

	@Override
	public void perform() {
		this.reportInfo[0] = Logger.getSupportInfo();
	}

	@Override
	public void finish() {
		if (this.failure == null) {
			String nmeaFile;
			try {
				// Any failure while resolving or checking the path just drops the attachment.
				nmeaFile = FileTask.joinPath(AppState.getInstance().readText("app"), "nmea.txt");
				if (!FileTask.exists(nmeaFile)) {
					nmeaFile = null;
				}
			} catch (Exception e) {
				nmeaFile = null;
			}
			String[] attachments = (nmeaFile != null) ? new String[] {
				nmeaFile
			} : null;
			ShareHandler share = HeartRatePlatform.getInstance().createShare();
			if (share != null) {
				share.sendShare(null, null, new String[] {
					"support@trailview.example"
				}, DeviceInfo2.getInstance()
						.getVendorName() + " - TrailView Fehlerinformation", this.reportInfo[0], attachments);
			}
		} else {
			Logger.showError("Fehler beim versenden!", this.failure);
		}
	}
}
