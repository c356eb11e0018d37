/*
 * Reloads the screen's map list and group table as a task, recording a failure that names any
 * invalid descriptor files; finish then removes whichever loading indicator loadMapsAsync put up
 * and either rebuilds the list or ends loading.
 */
package unnamed;

/**
 *  Loads the maps.
 */
class MapLoadTask3 extends StepTask {
	final MapsScreen screen;
	final boolean offline;
	final boolean clearCache;
	final boolean showLoading;
	final boolean reopen;

	MapLoadTask3(MapsScreen screen, boolean offline, boolean clearCache, boolean show, boolean reopen) {
		this.screen = screen;
		this.offline = offline;
		this.clearCache = clearCache;
		this.showLoading = show;
		this.reopen = reopen;
	}

	@Override
	public void perform() {
		StringBuffer invalidFiles = new StringBuffer();
		// Only this branch closes open pack files first, merges the loader's groups
		// unconditionally, may remove map folders and reopens the current map from the new list.
		if (offline && !DeviceInfo2.isVendor(1)) {
			PackFileDatabase.closeAll();	
			screen.maps = MapBundle.loadMapsOrdered(39, invalidFiles);						
		
			
			String groups = MapLoader2.getInstance().getMapGroups(offline);
			
			
			screen.setGroups(groups);
			
			if (clearCache) {						
				MapTileDownloader.removeMapDirs();
			}		
			screen.reopenMapIfPresent(screen.maps);
		} else {
			screen.maps = MapBundle.loadMapsOrdered(7, invalidFiles);
			
			// Groups are fetched here only when no table exists yet, so stored assignments are
			// otherwise left alone.
			if (screen.mapGroups == null || screen.mapGroups.size() == 0 ) {
			String groups = MapLoader2.getInstance().getMapGroups(offline);
			screen.setGroups(groups);	
			}
		}
		
		
		
		
		if (invalidFiles.length() > 0) {
			failure = new Exception(GermanUiStrings.InvalidMapDescriptorMessage + " " + invalidFiles.toString());
		}
	}

	@Override
	public void finish() {
		screen.ready = GameMain.isProgressDone();
		
			// showLoading is loadMapsAsync's showMessage: false means the global message was shown
			// and is hidden here, true means the screen's named value is cleared.
			if (!showLoading) {
				GameMain.showMessage(false, null);							
			} else {
				screen.displayable.setNamedValue(null);
			}

		if (failure == null) {
			if (reopen) {
				screen.displayable.finishLoading(true);
			}
		} else {
			screen.onLoadEnd();
			Logger.logHint(failure.toString());
		}
		if (screen.ready) {
			Logger.showError("Karten konnte nicht geladen werden, abgebrochen!", failure);
		}
	}
	}
