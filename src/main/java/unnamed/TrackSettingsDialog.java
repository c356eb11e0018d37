/*
 * Widget screen for a track's settings: a name field, a routing checkbox beside a travel-mode
 * choice, an end-points-only checkbox and a row of three action panels. Each change goes straight
 * into the shared RouteSettings controller through onEvent. Any menu command simply hides the
 * controller.
 */
package unnamed;

public class TrackSettingsDialog extends StyledScreen implements MenuActionListener, Event {

	/**
	 * track modes to select from
	 */
	private TravelMode[] tracks = TravelMode.ALL;

	/**
	 * the target controller for applying changes
	 */
    RouteSettings controller;
    
    /**
     * input field for editing filename
     */
	private TextInputItem fileField;
	
	/**
	 * list of available travelmodes (see {@link #tracks})
	 */
	private ChoiceItem trackList;
	
	/**
	 * a control whether this is a routed track
	 */
	private CheckItem hasTrackBox;
	
	/**
	 * a control whether only the end points are appended
	 */
	private CheckItem flagBox;
	
	public TrackSettingsDialog(String fileName, RouteSettings controller) {
		
        super(GermanUiStrings.DrawTrackLabel, Visualisation.DISPLAY_AS_WIDGET);

        setItemStyle((Event)this);
        setListener((MenuActionListener)this);	        
        
        this.controller = controller;
        
        // Create the edit field
        fileField = new TrackNameScreen(GermanUiStrings.TrackNameLabel, fileName);
        addItem(fileField);
        
		// Choice entries follow the order of tracks, so a selected index maps directly back into
		// that array in updateButtons.
		trackList = new ChoiceItem("", 4);
        for(int i = 0; i < tracks.length; i++) {
        	trackList.append(tracks[i].getLabel(), null);
        }
        hasTrackBox = new CheckItem(GermanUiStrings.WithRoutingLabel);
        // Initial states come from the controller: routing is on when a mode is set, and
        // end-points-only is on when it reports loaded.
        hasTrackBox.setOn(controller.getMode() != null);
        new FourWidgetRow(new WeightedWidget [] {
        	new WeightedWidget(hasTrackBox, 1),
        	new WeightedWidget(trackList, 1)
        }).addTo(this);

        flagBox = new CheckItem(GermanUiStrings.OnlyAppendEndPointsLabel);
        flagBox.setOn(controller.isLoaded());
        addItem(flagBox);
        
        new FourWidgetRow(new WeightedWidget [] {
        	new WeightedWidget(new TrackCheckAction(this, GermanUiStrings.LessThanLabel), 1),
        	new WeightedWidget(new TrackEnableAction(this, GermanUiStrings.SaveLabel), 8),
			new WeightedWidget(new TrackDisableAction(this, GermanUiStrings.CancelButton), 8),
        }).addTo(this);
	}

	public void onMenuAction(MenuItem2 command, Displayable s) {
		
		controller.setVisible(false);
	}

	/**
	 * Returns the selected travel mode, falling back to the first one when the index is out of
	 * range, e.g. -1 with nothing selected.
	 */
	private TravelMode updateButtons() {
		
		int index = trackList.getSelectedIndex();

		TravelMode defaultMode = tracks[0];
		return index >= 0 && index < tracks.length ? tracks[index] : defaultMode;
	}	
	
	
	public void onEvent(MenuItem4 action) {
		
		TravelMode mode = null;
		boolean append = flagBox.isOn();
		boolean hasRouting = hasTrackBox.isOn();

		// A choice change applies the selected mode only while routing is checked; otherwise null
		// clears the mode.
		if(action == trackList) {
			// new travel mode selected
			controller.setMode(hasRouting ? updateButtons() : mode);
		} else if(action == hasTrackBox || action == flagBox) {

			controller.setEnabled2(append);
			
			// Routing needs a network and end-points-only mode. When either is missing, a hint is
			// logged and the box is unchecked, so mode stays null. Example: routing on with end
			// points off gives a hint and setMode(null).
			if(hasRouting && !AppState.hasNetwork()) {
				Logger.logHint(GermanUiStrings.RoutingNetworkError);
				hasTrackBox.setOn(hasRouting = false);
			}

			if(hasRouting && !append) {
				Logger.logHint(GermanUiStrings.RoutingEndPointsError);
				hasTrackBox.setOn(false);
			} else if (hasRouting) {
				mode = updateButtons();
			}

			// apply the resulting travel mode
			controller.setMode(mode);

		} else if(action == fileField) {
			
			// new filename
			try {
				// The field value is stored as a .trk file name joined with the tracks directory,
				// e.g. "ride" becomes ride.trk there. A failure shows an error instead.
				String fileName = TrackManagementDialog.getTracksDir();
				controller.setName(FileTask.joinPath(fileName, fileField.getValue2() + ".trk"));
			} catch (Exception ex) {
				Logger.showError(GermanUiStrings.TrackNameChangeError, ex);
			}
		}
	}
}
