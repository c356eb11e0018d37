/*
 * Background step that builds a Track from the chosen path in perform. In finish it hands the
 * track on by the loader's mode: import passes it straight to onTrackLoaded, and load runs a
 * CompletionTask with a TrackRouteCallback. A failure is shown as an error.
 */
package unnamed;

class TrackFileOpenTask extends StepTask {

	Track track;
	final TrackFileLoader parent;
	final String path;
	final boolean isNew;

	TrackFileOpenTask(TrackFileLoader parent, String path, boolean isNew) {
		this.parent = parent;
		this.path = path;
		this.isNew = isNew;
	}

	public void perform() {

	    // Read the track
    	String filePath = path;
    	final boolean packed;

    	// A .pk path gets "/tour.trk" appended, so "x.pk" is read as "x.pk/tour.trk", and the
    	// track is flagged as packed.
    	if (filePath.endsWith(".pk")) {
        	filePath += "/tour.trk";
        	packed = true; 
    	} else {
        	packed  = false; 
    	}

    	// create the track
    	track = isNew ? new Track(isNew, filePath, false) : new Track(false, filePath, true);
    	track.packed = packed;
	}
	    	
	@Override
	public void finish() {
		if(failure == null) {
	    	if(parent.mode == parent.manager.actionImport) {
				parent.manager.self.redraw();
				
				track.markNewSegment(false);
				
				parent.manager.onTrackLoaded(null, track);
	    	} else if(parent.mode == parent.manager.actionLoad) {
				parent.manager.self.redraw();
				
				TrackRouteCallback mode = new TrackRouteCallback(this);
				TaskExecutor.execute(new CompletionTask(this, mode));
	    	}
		} else {
			Logger.showError(GermanUiStrings.OpenTrackError, failure);
		}
    }
}
