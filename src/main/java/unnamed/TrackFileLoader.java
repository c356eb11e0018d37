/*
 * File chooser for the track management dialog. A chosen path starts a TrackFileOpenTask, and the
 * two extra commands on .trk files show a waiting message and start a PlayTrackTask or an
 * AddTrackTask. mode holds the dialog action that opened the chooser, and onFinish refreshes the
 * display.
 */
package unnamed;

class TrackFileLoader extends TrackFileType {
	final TrackManagementDialog manager;
	final int mode;

	TrackFileLoader(
			TrackManagementDialog manager,
			String s,
			MenuItem2[] events,
			int mode) {
		super(s, events);
		this.manager = manager;
		this.mode = mode;
	}

	@Override
	public void onPathChosen(String path) {
		// Only the import action opens the track as new; load and any other mode open it as
		// existing.
		boolean importMode = mode == manager.actionImport;
        TaskExecutor.execute(new TrackFileOpenTask(this, path, importMode));
    }

    /**
     * the callback for triggering additional file actions
     * 
     * @param command the command triggering this action
     * @param path the chosen file
     */
     @Override
     public void onTextCommand(MenuItem2 command, String path) {

     	if (command == TrackManagementDialog.fileSavedEvent && path.endsWith(".trk")) {
         	this.showWaiting(GermanUiStrings.SaveTrackAsGpxLabel);
     		TaskExecutor.execute(new PlayTrackTask(this, path, this));
     	}
         	
     	if (command == TrackManagementDialog.fileLoadedEvent && path.endsWith(".trk")) {
     		this.showWaiting(GermanUiStrings.EditTrackMenuLabel);
         	TaskExecutor.execute(new AddTrackTask(this, path, this));
         	
     	}
     }

	@Override
	public void onFinish() {
		GameMain.refreshDisplay();
	}
}
