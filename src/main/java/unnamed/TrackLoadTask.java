/*
 * Runs on the UI thread. A new track pushes the settings panel named after its file without
 * extension. Otherwise any open settings panel is closed and listeners get event 1 with the track.
 */
package unnamed;

class TrackLoadTask implements Runnable {
	final TrackManagementDialog owner;
	final boolean newTrack;
	final Track track;

	TrackLoadTask(TrackManagementDialog owner, boolean newTrack, Track track) {
		this.owner = owner;
		this.newTrack = newTrack;
		this.track = track;
	}

	public void run() {
		if(newTrack) {
			GameMain.pushScreen(owner.getSettingsPanel(FileTask.stripExtension(FileTask.getFileName(track.getUrl()))));
		} else {
			if(owner.settingsPanel != null) {
				GameMain.handleBack(owner.settingsPanel);
			}
			
			// notify listeners
			AppState.notifyListeners(1, track);
		}
	}
}
