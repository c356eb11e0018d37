/*
 * Runs one map's open request as a task: perform has the descriptor write its body into a buffer,
 * then branches on the returned status and opens the map on the screen only for status 0; finish
 * either refreshes the list entries or reports the recorded failure.
 */
package unnamed;

/**
 *  Prepares a map and opens it.
 */
class MapDownloadTask extends StepTask {
	MenuActionListener listener;
	int retries;
	final MapsScreen screen;
	final MapDescriptor2 map;

	MapDownloadTask(MapsScreen screen, MapDescriptor2 map) {
		this.screen = screen;
		this.map = map;
	}

	@Override
	public void perform() throws InterruptedException {
		
		StringBuffer responseData = new StringBuffer();
		
		int status = map.writeBody(responseData);
		
		this.listener = null;
		// Checked before the status, so such a bundle only gets a message box and records no
		// failure, whatever writeBody returned.
		if (map instanceof MapBundle && ((MapBundle)map).isDemoModeDisabled()) {
			Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.MapOpenFailedMessage);
		} else if (status == 2) {
			// status 2 needs no further action
		} else if (status == 3) {
			failure = new Exception(GermanUiStrings.LicenseExpiredError);
		} 
		else if (status != 0)
		{
		
		// Example: status 1 yields the open error text, a newline, the buffered response text, a
		// comma and the map's nick name.
		failure = new Exception(GermanUiStrings.OpenMapError + '\n' + responseData.toString() + ',' + map.mapNickName);
		}
		else {
			if (map instanceof MapBundle) {
				((MapBundle)map).selectMapCovering(screen.mapSource);
			} 
			screen.openMap(map);
		}
	}

	@Override
	public void finish() {
		if (failure == null) {
			if (listener != null) {
				Dialogs.showOptionDialog(GermanUiStrings.InformationTitle, StringUtils.interpolate(GermanUiStrings.LicenseRequestPromptError, new String[] {map.mapNickName, retries + ""}), listener);
			} else {
				screen.showMapsDialog();
				screen.onLoadEnd();
			}
		} else {
			screen.onLoadEnd();
			Logger.showError(GermanUiStrings.MapOpenFailedMessage, failure);
		}
	}
	}
