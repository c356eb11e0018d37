/*
 * Map-list menu shown after a track is loaded. Choosing a map calls the dialog's onStart and runs
 * a TrackRouteTask for it, while a null choice only refreshes the display.
 */
package unnamed;

class TrackRouteCallback extends MapListMenu {
	final TrackFileOpenTask parent;
	
	TrackRouteCallback(TrackFileOpenTask parent) {
		super();
		this.parent = parent;
	}
	
	public void onLayerSelected(int action, MapDescriptor2 option) {
		try {

	    	if(option != null) {
	    		parent.parent.manager.self.onStart();
				TaskExecutor.execute(new TrackRouteTask(this, option));
	    	} else {
	    		redraw();
	    	}
			
		} catch (Exception ex) {
			Logger.showError(GermanUiStrings.OpenTrackFailedError, ex);
		}
	}

	public void redraw() {
		GameMain.refreshDisplay();
	}
}
