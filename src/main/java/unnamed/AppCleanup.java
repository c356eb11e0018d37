/*
 * Resets the application's static state after exit, so a restart in the same runtime builds its
 * objects afresh. The current browser is marked for a first run, the started flag and the instance
 * are cleared, and the main loop and task executors are shut down. Caches and singletons across
 * the map, GPS, search, messaging, payment and plugin classes are then cleared, and NavBrowser's
 * static menu commands are set to null. Any exception ends the sequence early and is only printed.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Clean up task after application exit
 */
public final class AppCleanup implements Runnable {
	
	/**
	 * Constructor
	 */
	public AppCleanup() {
	}

	@Override
	public void run() {
		try {
			// Make sure all objects will be renewed on restart.
			if (NavBrowser.instance != null) {
				// setFirstRun takes the instance as an argument, so it runs only when one exists.
				NavBrowser.setFirstRun(NavBrowser.instance, true);
			}
	    	
	    	NavBrowser.setStarted(false);
	    	NavBrowser.instance = null;
	    	
	    	// Running work is shut down before the static state below is cleared.
	    	GameMain.shutdown();
	    	TaskExecutor.shutdownAll();
	    	
	    	MapView2.clearAll();
	    	RegisteredCommand.clearAll();
	    	FileRecordStore.closeAll();
	    	GpsMenu.clearInstance();
	    	GpsReceiver.reset();
	    	FormField.clear();
	    	SettingsMenu.clearCache();
			LicenseManager.clearInstance();
	    	LocationProvider.reset();
	    	BaseSearchForm.clearInstance();
	    	ContactSearchScreen.clearInstance();
	    	NmsListScreen.clearInstance();
			SmsSession.clearCurrent();
			ConnectionDialog.clearInstance();
			TrackManagementDialog.resetFilterState();
			
			DeviceInfo.reset();
			
			MenuItem5.clearCache();
			PoiManager.resetInstance();
	   	 	HttpConnection2.reset();
	   	 	MapLoader2.reset();
	   	 	StorageRoot.reset();
	   	 	NmsMessage.reset();
	   	 	PlayTimer.reset();
	   	 	AppState.reset();
	   	 	MovementManager.release();
	   	 	MapSymbols.release();
	   	 	GeoMath.reset();
	   	 	PluginLoader.uninstall();
			RoutePanel.clearShared();
			HelpScreen.resetSharedList();
			PaymentProviderFactory.resetProvider();
			NetMapDescriptors.reset();
			HeartRatePlatform.reset();
	    	
			// The menu commands are cleared partly through setters and partly by direct field
			// writes (helpCommand, targetCommand).
			NavBrowser.setLocalSearchCommand((MenuItem5)null);
			
			NavBrowser.setGpsCommand((MenuItem5)null);
			NavBrowser.setMapCommand((MenuItem5)null);
			NavBrowser.helpCommand = null;
			NavBrowser.setFileCommand((MenuItem5)null);
			NavBrowser.setNmsCommand((MenuItem5)null);
			NavBrowser.setPropertiesCommand((MenuItem5)null);
			NavBrowser.setPlaceholderCommand((MenuItem5)null);
			NavBrowser.targetCommand = null;
			NavBrowser.setExitCommand((MenuItem5)null);
			NavBrowser.setShowMapCommand((MenuItem5)null);
			NavBrowser.setHideMapCommand((MenuItem5)null);
			NavBrowser.setMapSettingsCommand(null);
			NavBrowser.setWaypointCommand(null);
	    	NavBrowser.instance = null;
	    	
	    	FileTask.clearCache();
	    	// Only a hint to reclaim the references dropped above.
	    	System.gc();
			
		} catch (Exception e) {
			// The exception is printed and not rethrown, so every reset after the failing one is
			// skipped.
			e.printStackTrace();
		}
	}

}
