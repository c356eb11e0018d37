package unnamed;

import java.io.IOException;

/**
 * base class of the track management dialog; subclasses perform the track actions
 */
public abstract class TrackManagementDialog {

        /**
         * event for refreshing the display
         */
        private static final MenuItem2 refreshEvent = GameMain.menuEntry;

		/** event used to dispatch the pending action */
        private static final MenuItem2 actionEvent = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);

		/**
		 * file command handled by {@link TrackFileLoader}
		 * */
		static final MenuItem2 fileLoadedEvent = new MenuItem2(GermanUiStrings.AdjustWithSrtmLabel, 8, 10);
		
		/**
		 * file command handled by {@link TrackFileLoader}
		 * */
		static final MenuItem2 fileSavedEvent = new MenuItem2(GermanUiStrings.SaveAsGpxLabel, 8, 11);
		
        /**
         * Action codes used by pendingAction; -1 means there is no action.
         */
        private int actionSelect = 1;
        private int actionAdd = 2;
        int actionLoad = 3;
		private int actionExport = 4;
		int actionImport = 5;
		private int actionEdit = 6;
		private int actionSettings = 7;
		private int actionShowTrack = 8;
		private int actionRemove = 9;

		/**
		 * prevents dispatching actions while set
		 */
		private boolean busy = false;
		
		/**
		 * the currently scheduled action
		 */
		private int pendingAction = -1;
		
		/**
		 * custom event listener
		 */
		private DefaultTaskQueue listener;
		
		private static int filterCount = 0;

		/**
		 * whether the track properties are registered
		 */
		private static boolean filtersRegistered = false;

		/**
		 * this instance
		 */
		final TrackManagementDialog self;

		private AppHost trackStore;
		
		/**
		 * the target controller for applying changes
		 */
    	private RouteSettings controller;

    	/**
         * create a new track handler
         * 
         * @param listener the listener which may handle an action first
         * @param trackStore the host
         * @param controller the trackSettings object for applying new settings
         * 
         */
        public TrackManagementDialog(DefaultTaskQueue listener, AppHost trackStore, RouteSettings controller) {
        	this.listener = listener;
            this.self = this;
            this.trackStore = trackStore;
            this.controller = controller;
        }

        public void redraw() {
			GameMain.refreshDisplay();
        }

		/**
		 * @return the tracks directory
		 * 
		 * @throws IOException
		 */
		public static String getTracksDir() throws IOException, FormattedException {
			return AppState.getInstance().readText("tracks");
		}

		public static void resetFilterState() {
			TrackManagementDialog.filtersRegistered = false;
		}
		
		public void onStart() {
			
		}

		public void startTrack() {
			// shown is set here but is never read.
			shown = true;
			busy = false;
			// loaded is never set to true, so onShown runs on every start and stop.
			if(!loaded) {
				onShown();
			}
			pendingAction = actionLoad;
			// Dispatches right away; this does nothing while busy is set.
			onEvent(actionEvent, this);
		}

		public void stopTrack() {
			busy = false;
			if(!loaded) {
				onShown();
			}
			pendingAction = actionShowTrack;
			onEvent(actionEvent, this);
		}
		
		/**
		 * @return the pending action, or -1 if there is none
		 */
		public int consumePendingAction() {
			int action;
			
			if(pendingAction >= 0) {
				action = pendingAction;
				pendingAction = -1;
			} else {
				action = -1;
			}
			
			return action;
		}
		
		TrackSettingsDialog getSettingsPanel(String name) {
			if(this.settingsPanel == null || (name == null ? settingsPanelName != null : !name.equals(settingsPanelName))) {
				settingsPanel = new TrackSettingsDialog(name, controller);
				settingsPanelName = name;
			}
			return settingsPanel;
		}

		/**
		 * the lazily created settings panel
		 */
		TrackSettingsDialog settingsPanel;

		/**
		 * the name the settings panel was created with
		 */
		private String settingsPanelName;

		public void openTrack(Track track, boolean newTrack) {
			TrackLoadTask trackLoadTask = new TrackLoadTask(this, newTrack, track);
			GameMain.runOnUi(trackLoadTask);
		}
		
        public void onEvent(MenuItem2 command, Object source) {
        	if(command == actionEvent) {
        		if(!busy) {

        			int action = consumePendingAction();
        			// The listener gets the first chance; when it returns true, the default
        			// handling is skipped.
        			if(listener == null || !listener.dispatch(action)) {

        				// dispatch action
        				if(action == actionShowTrack) {
            				try {
								// A new track file gets a timestamp name in the tracks directory.
								self.onFileOpened(FileTask.joinPath(getTracksDir(), TrackUtils.makeTimestampName() + ".trk"));
							} catch (Exception e) {
								Logger.showError(GermanUiStrings.OpenTrackError, e);
							}
            				
            			} else if(action == actionSelect || action == actionAdd) {
            				// nothing to do
            				
            			} else if(action == actionLoad || action == actionImport) {

            				String path;
							try {
								path = getTracksDir();
							} catch (Exception e) {
								Logger.logHint("#getTracksDir failed! " + e);
								// Without a tracks directory, no file chooser opens.
								return;
							}
							new TrackFileLoader(this, path, new MenuItem2 [] {fileLoadedEvent, fileSavedEvent}, action).show();

            			} else if(action == actionExport) {

							onCancel();
							self.redraw();
                		} else if(action == actionEdit) {
                			showDialog(self, null);
            			} else if(action == actionSettings) {
            				TaskExecutor.execute(new ResetTask(this));
            			} else if(action == actionRemove) {

							onNewTrack();
                			self.redraw();
            			}

        			}
        		}

        	} else if(command == refreshEvent) {
				redraw();
			}
        }

		/**
		 * shows the dialog for adding a point without a track dialog
		 */
		public static void openNew() {
			// Passing a null dialog makes the point dialog independent of any track dialog.
			showDialog((TrackManagementDialog)null, (Runnable)null);	
		}
		
        /**
         * display the dialog for adding a point at the current position
         * 
         * @param dialog the track dialog (may be <code>null</code>)
         * @param onDone callback passed to the dialog (may be <code>null</code>)
         */
        public static void showDialog(TrackManagementDialog dialog, Runnable onDone) {
        	
        	Coordinate p = AppState.getInstance().getLocationProvider().getLastPosition();
        	Displayable s = GameMain.getDisplay().getCurrent();
			CoordinateInput t = new TrackMenuItem(GermanUiStrings.AddPointLabel, p, 1, dialog, s, onDone);
			
			t.addField(GermanUiStrings.DescriptionLabel, null, 99, 1);
			GameMain.getDisplay().show(t);
        	
        }

		public void onShown() {
			
		}

		private boolean loaded;
		private boolean shown;

		private void onChanged(boolean trackChanged) {
		}

		public void refresh() {
			onChanged(true);
		}

		
		/**
		 * Registers the track properties with the property manager
		 */
		public static void registerFilters() {
			if(!filtersRegistered) {
		        try {
		        	
		    		// Distances are limited to 10 through 100000 and shared by both numeric
		    		// properties.
		    		IntRangeValidator rectOffset = new IntRangeValidator(10, 100000, false);

					PropertyManager.getInstance().defineProperty("use filter", "false", new FormField(2, 2, 10, GermanUiStrings.FilterTrackLabel, GermanUiStrings.FilterTrackDescription));
					PropertyManager.getInstance().defineProperty("record intervall meters", "20", new FormField(2, 3, 2, GermanUiStrings.TrackPointEveryMetersLabel, GermanUiStrings.TrackPointEveryMetersDescription, rectOffset));
					PropertyManager.getInstance().defineProperty("auto track length", "50", new FormField(2, 3, 10, GermanUiStrings.TrailLengthLabel, GermanUiStrings.TrailLengthDescription, rectOffset));
					PropertyManager.getInstance().defineProperty("auto track mode", "1", new FormField(2, 3, 10, GermanUiStrings.ShowTrailLabel, GermanUiStrings.ShowTrailDescription, new OptionValidator(GermanUiStrings.ShowTrailOptions)));

					// This is set only when every definition succeeds, so a failure retries on the
					// next call.
					filtersRegistered = true;
				} catch (Exception e) {
					Logger.logHint(GermanUiStrings.TrackPropertiesError + e); 
				}
			}
		}

    public String toString() {
    	return "TrackManagementDialog(" + super.toString() + ")";
    }

	public abstract void onNewTrack();

	public abstract void onTrackOpened(Track track);

	public abstract void onFileOpened(String path);

	public abstract void onTrackLoaded(String path, Track track);

	public abstract boolean onRouteSelected(MapDescriptor2 root, Coordinate position);

	public abstract void onCancel();

	public abstract void onTrackChanged(Track track);

	public abstract MapDescriptor2 getCurrentRoute();
		
}
