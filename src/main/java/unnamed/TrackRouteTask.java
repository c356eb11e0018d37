/*
 * Background step that applies a chosen map to the opened track. It picks a start location, lets a
 * map bundle select the map covering it, tells the dialog about route and track, then saves the
 * track file. finish hides the progress display and reports any failure.
 */
package unnamed;

class TrackRouteTask extends StepTask {
	final TrackRouteCallback parent;
	final MapDescriptor2 option;
	
	TrackRouteTask(
			TrackRouteCallback parent,
			MapDescriptor2 option) {
		this.parent = parent;
		this.option = option;
	}

	public void perform() {
        GameMain.showProgress(true);
        
        GameMain.updateProgress(GermanUiStrings.LoadingTrackMessage);
        Coordinate location;
        
        // Without a layer on the option, the track's first point becomes the location, and only a
        // TrackPoint location is stored as start point.
        if(option.layer == null) {
        	location = this.parent.parent.track.getPoint(0);
        } else {
        	location = option.layer;
        }
        
		if(location instanceof TrackPoint) {
			this.parent.parent.track.startPoint = (TrackPoint)location;
		}
        
        if(option instanceof MapBundle) {
        	((MapBundle)option).selectMapCovering(location);
        }

        // onRouteSelected is skipped when the option already is the current route.
        if(this.parent.parent.parent.manager.getCurrentRoute() != option) {
			this.parent.parent.parent.manager.self.onRouteSelected(option, location);
        }

        this.parent.parent.parent.manager.self.onTrackOpened(this.parent.parent.track);

        // save the track file
        TrackUtils.saveTrackFile(this.parent.parent.track, false);
	}
	
	public void finish() {
       GameMain.showProgress(false);
       if(failure != null) {
    	   failure.printStackTrace();
    	   Logger.showError(GermanUiStrings.OpenTrackFailedError, failure);
       }
	}
}
