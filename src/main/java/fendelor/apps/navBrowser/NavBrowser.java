/*
 * Runs a MIDlet navigation browser that boots the app, owns the map views, the GPS receiver and
 * three track slots, and saves session state in PropertyManager under the keys "last map", "last
 * location", "last track", "last rtrack" and "gps connected". Startup goes e() (splash), then f()
 * and initOrStartGps (menu items, once), then loadApplication (storage, space, text and version
 * checks), then initAfterLoad, which calls bootstrap (settings, map controller, maps, menus, NMS),
 * restores the last session and finally runs a task held by runWhenStarted. Shutdown goes
 * setVisible, run, destroyApp: it saves or blanks the state keys, disposes both maps and queues
 * AppCleanup through exitApp. Other classes reach private state through the static instance field
 * and the static accessor pairs near the top. Track state stays consistent only through
 * navigateTo, finishRecording, navigateToWith and pauseAll.
 */
package fendelor.apps.navBrowser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import unnamed.ActionButtonItem;
import unnamed.AlertDialogForm;
import unnamed.Beeper;
import unnamed.BluetoothController;
import unnamed.GameMain;
import unnamed.AppCleanup;
import unnamed.AppHost;
import unnamed.AppState;
import unnamed.ChoiceItem;
import unnamed.Command;
import unnamed.ConnectionListener;
import unnamed.Coordinate;
import unnamed.SoftKeyListener;
import unnamed.DataConnection;
import unnamed.DeviceInfo;
import unnamed.Dialogs;
import unnamed.Displayable;
import unnamed.EventBus;
import unnamed.FileTask;
import unnamed.BoolFlag;
import unnamed.FormField;
import unnamed.FormattedException;
import unnamed.ScreenManager;
import unnamed.GermanUiStrings;
import unnamed.GpsConnectTask;
import unnamed.GpsMenu;
import unnamed.GpsReconnectTask;
import unnamed.HttpConnection2;
import unnamed.IconLoader;
import unnamed.LicenseManager;
import unnamed.LineReader;
import unnamed.ListScreen;
import unnamed.ListenerRegistry;
import unnamed.LoadTrackTask;
import unnamed.LocationListener2;
import unnamed.LocationProvider;
import unnamed.LocationSearchTask;
import unnamed.Logger;
import unnamed.Map3DView;
import unnamed.MapBundle;
import unnamed.MapChoiceListener;
import unnamed.MapReloadListener;
import unnamed.MapController;
import unnamed.MapLayer2D;
import unnamed.MapRefreshTask;
import unnamed.BrowserInitRunnable;
import unnamed.MapStyle;
import unnamed.MapScreen;
import unnamed.MapsScreen;
import unnamed.MenuItem2;
import unnamed.MenuItem4;
import unnamed.MenuKeyListener;
import unnamed.MenuItem5;
import unnamed.NavBrowserHandler;
import unnamed.NavBrowserItem;
import unnamed.NavMapScreen;
import unnamed.NavBrowserView;
import unnamed.NavFolderNormalizer;
import unnamed.GpsListener;
import unnamed.ReopenBrowserTask;
import unnamed.NavbrInfo;
import unnamed.NavbrResourceLoader;
import unnamed.NavigationLayer;
import unnamed.NavigationLayer2;
import unnamed.NmeaLogListener;
import unnamed.NmsMessage;
import unnamed.NoMediaWriter;
import unnamed.Notifier;
import unnamed.MapLoadTask5;
import unnamed.OpenUrlRunnable;
import unnamed.OptionDialog;
import unnamed.OrientationHelper;
import unnamed.DeviceInfo2;
import unnamed.PimSettingTask;
import unnamed.PlayTimer;
import unnamed.PluginLoader;
import unnamed.PoiManager;
import unnamed.TrackingTask;
import unnamed.PropertyManager;
import unnamed.RegisteredCommand;
import unnamed.RouteUpdater;
import unnamed.SaveMapListener;
import unnamed.MapDescriptor2;
import unnamed.ScreenListener;
import unnamed.NavKeyListener;
import unnamed.SmsSession;
import unnamed.SplashScreen;
import unnamed.StorageEntry;
import unnamed.StorageInfo;
import unnamed.StorageRoot;
import unnamed.StringListener;
import unnamed.TaskExecutor;
import unnamed.TaskQueue;
import unnamed.TaskScheduler;
import unnamed.Track;
import unnamed.Track2;
import unnamed.DefaultTaskQueue;
import unnamed.TrackMenuListener;
import unnamed.TrackManagementDialog;
import unnamed.TrackPoint;
import unnamed.TrackOpener;
import unnamed.TrackUtils;
import unnamed.UrlEvent;
import unnamed.Version;
import unnamed.VersionInfo;
import unnamed.WaypointEntry;
import unnamed.NavMenuListener;
import unnamed.WheelList;
import unnamed.BaseSearchForm;
import unnamed.GpsReceiver;
import unnamed.HelpScreen;
import unnamed.MapTileDownloader;
import unnamed.NmsListScreen;
import unnamed.OptionValidator;
import unnamed.PlaceholderClass;
import unnamed.StartupTask;
import unnamed.TourInfo;
import unnamed.TrackEntry;
import unnamed.ViewKind;

/**
 * Acts as the app host, command target, navigation layer and route updater at once, so most
 * interface methods below are thin forwards to the maps, the GPS receiver or the track menu.
 */
public class NavBrowser extends MIDlet implements StringListener, Command,
        AppHost,NavigationLayer,RouteUpdater {

	private static MenuItem5 showMapCommand;
	private static MenuItem5 hideMapCommand;
	private static MenuItem5 mapSettingsCommand;
	private static MenuItem5 waypointCommand;
	/**
	 * Set true only at the end of a successful initAfterLoad; runWhenStarted checks it to decide
	 * between running a task now and holding it.
	 */
	private static boolean started;
	/**
	 * Holds at most one task; it is run and cleared once initAfterLoad finishes.
	 */
	private static Runnable startupTask;
	/**
	 * Filled by verifyStartup from isStartupReady.
	 */
	private static boolean checksPassed;

	// last reached startup step, reported in error messages
	private static int startupStep;
	/**
	 * Static, so it survives the instance; destroyApp and restoreLastMap take it from a map
	 * center, and restoreLastMap prefers it to the stored location string when the map to load
	 * covers it.
	 */
	private static Coordinate lastLocation;
	/**
	 * Atlas index kept as the "_<index>" suffix of the "last map" key; saveState writes it,
	 * restoreLastMap parses it back.
	 */
	private static int lastMapLevel;

	public static MenuItem5 helpCommand;

	public static MenuItem5 targetCommand;
	public static MapStyle secondaryMap;
	private static MenuItem5 localSearchCommand;
	private static MenuItem5 searchResultCommand;
	private static MenuItem5 gpsCommand;
	private static MenuItem5 mapCommand;
	private static MenuItem5 fileCommand;
	private static MenuItem5 nmsCommand;
	private static MenuItem5 propertiesCommand;
	private static MenuItem5 placeholderCommand;
	private static MenuItem5 exitCommand;
	private static PlaceholderClass lockObject = new PlaceholderClass();
	/**
	 * Assigned in bootstrap; readText, reroute and the "sync PIM" handler reach state through it,
	 * so they depend on bootstrap having run.
	 */
	public static NavBrowser instance = null;
	/**
	 * Static so it outlives the instance; destroyApp stores the map mode here, and restoreLastMap
	 * reapplies it only when it is 2 or 4.
	 */
	private static int lastMode = 1;

	private WheelList searchScreen;
	private WheelList trackScreen;
	private WheelList destinationScreen;
	private WheelList mapMenuScreen;
	private NavbrResourceLoader appDirectory;
	private ScreenManager display;
	private SplashScreen splashScreen;
	private NavigationLayer2 mapController;
	/**
	 * The view in use: defaultMap normally, or secondaryMap after a guidance-mode load; null after
	 * releaseMap or destroyApp.
	 */
	private MapStyle currentMap;
	private MapLayer2D defaultMap;
	private SmsSession smsSession;
	private LocationProvider gpsReceiver;
	private Vector listeners;
	/**
	 * The track being recorded, returned by getStart; g() keeps GPS running in the background
	 * while it is set.
	 */
	private Track recordedTrack;
	/**
	 * Empty auto track that finishRecording(true, ...) leaves behind after a recording ends;
	 * navigateTo may merge its points into a new recording.
	 */
	private Track pendingTrack;
	/**
	 * The destination or route track, returned by getTo; pauseAll clears it.
	 */
	private Track activeTrack;
	/**
	 * The track registered as a GPS observer; it is removed again in finishRecording and shutdown.
	 */
	private LocationListener2 trackHolder;
	private boolean startupReady;
	private StringBuffer debugLog;
	private Throwable startupError;
	private boolean useNms;
	private boolean syncPim;
	/**
	 * Created in initMenus and handed to the track menu when getTrackMenu first builds it.
	 */
	private DefaultTaskQueue trackContext;
	private TrackManagementDialog trackMenu;
	private MapsScreen activeSearch;
	private Command gpsToggleListener;
	private Command trackToggleListener;
	private Command searchListener;
	private Command autoStartListener;
	private Command closeListener;
	WheelList mainScreen;
	/**
	 * Set by setVisible; run passes its negation to destroyApp, so true keeps the session keys and
	 * false blanks them.
	 */
	boolean reloadRequested;
	/**
	 * While true, f() does nothing beyond the deferred GPS refresh; e() sets it before the splash
	 * is shown.
	 */
	private boolean splashShown;
	/**
	 * Lets initOrStartGps build the menu items and load the application only once.
	 */
	private boolean firstRun = true;
	private Hashtable settings = new Hashtable();
	/**
	 * Set by g() when it stops GPS for the background; f() schedules a MapRefreshTask and clears
	 * it.
	 */
	private boolean resumePending = false;
	private StringListener nmeaLogListener = new NmeaLogListener(this);
	/**
	 * Keeps initServices from defining the "app" setting and registering filters and readers
	 * twice.
	 */
	private boolean servicesInitialized = false;

    /**
     * Static accessor pairs expose private state of this class; each setter stores its argument
     * and returns it unchanged, so a caller can assign and use the value in one expression.
     */
    public static MenuItem5 getSearchResultCommand() {
        return searchResultCommand;
    }

    public static MapsScreen setActiveSearch( NavBrowser instance, MapsScreen activeSearch )
    {
        instance.activeSearch = activeSearch;
        return activeSearch;
    }

    public static Track setActiveTrack( NavBrowser instance, Track activeTrack )
    {
        instance.activeTrack = activeTrack;
        return activeTrack;
    }

    public static NavbrResourceLoader getAppDirectory( NavBrowser instance )
    {
        return instance.appDirectory;
    }

    public static MenuItem5 setLocalSearchCommand( MenuItem5 localSearchCommand )
    {
        NavBrowser.localSearchCommand = localSearchCommand;
        return localSearchCommand;
    }

    /**
     * Forwards to showMapScreenAt, where direction 0 may reuse an open maps search screen.
     */
    public static void showMapScreen( NavBrowser instance, int direction )
    {
        instance.showMapScreenAt(direction);
    }

    public static void showRouteDialogFor( NavBrowser instance, String start, String destination )
    {
        instance.showRouteDialog( start, destination );
    }

    /**
     * Forwards to loadMapInternal, including its InterruptedException, unlike handleTouch, which
     * catches it.
     */
    public static boolean loadMap( NavBrowser instance, MapDescriptor2 map, Coordinate pos, boolean move ) throws InterruptedException
    {
        return instance.loadMapInternal( map, pos, move );
    }

    public static boolean setSplashShown( NavBrowser instance, boolean shown )
    {
        instance.splashShown = shown;
        return shown;
    }

    public static MenuItem5 setGpsCommand( MenuItem5 gpsCommand )
    {
        NavBrowser.gpsCommand = gpsCommand;
        return gpsCommand;
    }

    /**
     * Runs initOrStartGps: the first call builds the menu items and loads the application, later
     * calls refocus the screen and reconnect GPS.
     */
    public static void refreshScreens( NavBrowser instance )
    {
        instance.initOrStartGps();
    }

    public static boolean setFirstRun( NavBrowser instance, boolean firstRun )
    {
        instance.firstRun = firstRun;
        return firstRun;
    }

    public static MenuItem5 setMapCommand( MenuItem5 mapCommand )
    {
        NavBrowser.mapCommand = mapCommand;
        return mapCommand;
    }

    public static NavigationLayer2 getMapController( NavBrowser instance )
    {
        return instance.mapController;
    }

    public static MenuItem5 setFileCommand( MenuItem5 fileCommand )
    {
        NavBrowser.fileCommand = fileCommand;
        return fileCommand;
    }

    public static LocationProvider getGpsReceiver( NavBrowser instance )
    {
        return instance.gpsReceiver;
    }

    public static Track getActiveTrack( NavBrowser instance )
    {
        return instance.activeTrack;
    }

    public static MenuItem5 setNmsCommand( MenuItem5 nmsCommand )
    {
        NavBrowser.nmsCommand = nmsCommand;
        return nmsCommand;
    }

    public static MenuItem5 setPropertiesCommand( MenuItem5 propertiesCommand )
    {
        NavBrowser.propertiesCommand = propertiesCommand;
        return propertiesCommand;
    }

    public static MapStyle getCurrentMap( NavBrowser instance )
    {
        return instance.currentMap;
    }

    public static Track getPendingTrack( NavBrowser instance )
    {
        return instance.pendingTrack;
    }

    public static MenuItem5 setPlaceholderCommand( MenuItem5 placeholderCommand )
    {
        NavBrowser.placeholderCommand = placeholderCommand;
        return placeholderCommand;
    }

    public static boolean setStarted( boolean started )
    {
        NavBrowser.started = started;
        return started;
    }

    public static MenuItem5 setExitCommand( MenuItem5 exitCommand )
    {
        NavBrowser.exitCommand = exitCommand;
        return exitCommand;
    }

    public static WheelList getDestinationScreen( NavBrowser instance)
    {
        return instance.destinationScreen;
    }

    public static Track getRecordedTrack( NavBrowser instance )
    {
        return instance.recordedTrack;
    }

    public static MenuItem5 setShowMapCommand( MenuItem5 showMapCommand )
    {
        NavBrowser.showMapCommand = showMapCommand;
        return showMapCommand;
    }

    public static MenuItem5 setHideMapCommand( MenuItem5 hideMapCommand )
    {
        NavBrowser.hideMapCommand = hideMapCommand;
        return hideMapCommand;
    }

    public static WheelList getSearchScreen( NavBrowser instance )
    {
        return instance.searchScreen;
    }

    public static MenuItem5 setMapSettingsCommand( MenuItem5 mapSettingsCommand )
    {
        NavBrowser.mapSettingsCommand = mapSettingsCommand;
        return mapSettingsCommand;
    }

    public static MenuItem5 setWaypointCommand( MenuItem5 waypointCommand )
    {
        NavBrowser.waypointCommand = waypointCommand;
        return waypointCommand;
    }

	/**
	 * Resets the static started flag, which may still be true from an earlier instance in the same
	 * VM, so runWhenStarted holds tasks until this instance's initAfterLoad finishes.
	 */
	public NavBrowser() {
		started = false;
	}

	/**
	 * Called from bootstrap after mapController exists; it needs the static MenuItem5 commands
	 * that initOrStartGps created and hangs each wheel list on one of the map view's buttons.
	 */
	private void initMenus() {
		trackContext = new DefaultTaskQueue();
		final WheelList _mainMenu = new MenuKeyListener(this);
		mainScreen = _mainMenu;
		_mainMenu.setLabel(true, VersionInfo.getEditionName());
		_mainMenu.addItem(mapCommand, 0);
		_mainMenu.addItem(gpsCommand, 0);
		_mainMenu.addItem(propertiesCommand, 0);
		_mainMenu.addItem(helpCommand, 0);
        // When the device info carries flag 1024 the main menu gets no exit item.
        if (!DeviceInfo2.getInstance().hasFlag(1024)) {
            _mainMenu.addItem(exitCommand, 0);
        }
		mapController.getMapView().getMenuButton().setValue(_mainMenu);

		trackScreen = new TrackMenuListener(this);
		mapController.addTrackItems(trackScreen);

		searchScreen = new NavKeyListener(this);
		searchScreen.addEntryObject(localSearchCommand);
		// Entries added with addEntryObject take effect in the list only after flush.
		searchScreen.flush();
		mapController.getMapView().getSearchButton().setValue(searchScreen);

		mapMenuScreen = new SoftKeyListener(this);
		mapMenuScreen.addEntryObject(showMapCommand);
		mapMenuScreen.addEntryObject(hideMapCommand);
		mapMenuScreen.addEntryObject(mapSettingsCommand);
		mapMenuScreen.addEntryObject(waypointCommand);
		mapMenuScreen.flush();
		mapController.getMapView().getSaveButton().setValue(mapMenuScreen);

		destinationScreen = new NavMenuListener(this);
		destinationScreen.addEntryObject(targetCommand);
		mapController.getMapView().getWpButton().setValue(destinationScreen);

		// getDefaultMode returns -1 here; a subclass can override it to open another tab.
		mapController.setTab(getDefaultMode());
	}

	public int getDefaultMode() {
		return -1;
	}

	/**
	 * Shows the splash screen at launch; on platform codes above 1 it first defines the
	 * "disp.format" setting and applies that orientation. Every Throwable is kept in startupError
	 * with startupStep marking how far it got, and verifyStartup reports it.
	 */
	@Override
	protected void e() {
		try {
			StringListener listener = PropertyManager.defaultHandler;
			// parseInt throws on a non-numeric platform code; the catch below stores that as a
			// startup error.
			if (Integer.parseInt(DeviceInfo2.getInstance().platformCode) > 1) {
				PropertyManager.getInstance().defineProperty("disp.format", "0",
						new FormField(256, 3, 2, GermanUiStrings.DisplayOrientationLabel, GermanUiStrings.DisplayOrientationDescription,
								new OptionValidator(GermanUiStrings.DisplayOrientationOptions), listener));
				OrientationHelper.setOrientation(this, PropertyManager.getInstance().getInt("disp.format"));
			}

			startupStep = 1;
			display = ScreenManager.getInstance((MIDlet) this);

			startupStep = 2;
			GameMain.initDisplay(display);

			startupStep = 3;
			splashShown = true;

			splashScreen = new ReopenBrowserTask(this, null, "l_logo.png", this);
			startupStep = 4;
			display.setFocusedItem((Displayable) splashScreen);
			splashScreen.restart();
			splashScreen.refresh();
		}
		catch (Throwable t) {
			startupError = t;
		}
	}

	@Override
	public String readText(String url) throws IOException, FormattedException {
		// Resolves url against the application directory of the static instance.
		return instance.appDirectory.resolvePath(url);
	}

	@Override
	public String translate(String url) {
		try {
			url = url.substring(readText("app").length());
		}
		catch (Exception e) {
		}
		return url;
	}

	@Override
	public void run() {
		destroyApp(!reloadRequested);
		i_();
	}

	/**
	 * all true stores the live session; all false blanks the four session keys. stopGps also ends
	 * any recording and stops the receiver after their state is stored. Each exception is
	 * swallowed so shutdown carries on.
	 */
	private void saveState(boolean all, boolean stopGps) {
		if (all) {
			try {
				boolean mapReady = true;
				// A destination whose getTotalCount is 0 or 1 is stored as empty, so it is not
				// reopened at the next start.
				if (activeTrack != null && activeTrack.getTotalCount() > 1) {
					PropertyManager.getInstance().setValue("last track", activeTrack.getUrl());
				}
				else {
					PropertyManager.getInstance().setValue("last track", "");
				}
				if (recordedTrack != null) {
					PropertyManager.getInstance().setValue("last rtrack", recordedTrack.getUrl());
					if (stopGps) {
						stopNavigation();
					}
				}
				else {
					PropertyManager.getInstance().setValue("last rtrack", "");
				}
				// State 3 counts as disconnected, as in isRunning and execute.
				if (gpsReceiver != null && gpsReceiver.getState() != 3) {
					PropertyManager.getInstance().setValue("gps connected", "true");
					if (stopGps) {
						gpsReceiver.stop();
					}
				}
				else {
					PropertyManager.getInstance().setValue("gps connected", "false");
				}
				String lastMap = PropertyManager.getInstance().getValue("last map");
				// Nothing about the map is written unless a non-empty "last map" key was stored
				// before.
				if (currentMap != null && lastMap != null && lastMap.length() > 0) {
					// Center and zoom are written only when the map is ready and has a descriptor.
					if (currentMap.getMapDescriptor() == null || !currentMap.isMapReady()) {
						mapReady = false;
					}
					// When hasValue reports true the map key is blanked, so the next start
					// restores no map.
					if (currentMap.hasValue()) {
						PropertyManager.getInstance().setValue("last map", "");
					}
					else if (mapReady && currentMap.getCenter() != null) {
						String storedMap = PropertyManager.getInstance().getValue("last map");
						lastMapLevel = currentMap.getScore();
						// the atlas index is stored as "<map>_<index>", replacing an index stored before
						if (storedMap != null) {
							// Example: stored "alps_2" with score 5 becomes "alps_5";
							// restoreLastMap cuts at the first '_' again.
							PropertyManager.getInstance().setValue("last map", storedMap.split("_")[0] + "_" + lastMapLevel);
						}
						// Written with formatAs(1) and read back by new Coordinate(location) in
						// restoreLastMap.
						PropertyManager.getInstance().setValue("last location", currentMap.getCenter().formatAs(1));
					}
				}
			}
			catch (Exception e) {
			}
		}
		else {
			try {
				PropertyManager.getInstance().setValue("last map", "");
				PropertyManager.getInstance().setValue("gps connected", "false");
				PropertyManager.getInstance().setValue("last track", "");
				PropertyManager.getInstance().setValue("last rtrack", "");
			}
			catch (Exception e) {
			}
		}
	}

	/**
	 * Synchronized with loadMapInternal and pauseAll, so a map load cannot run while the views are
	 * torn down. With no current map, only the icon cache is cleared.
	 */
	private synchronized void releaseMap(boolean all) {
		IconLoader.clearCache();
		if (currentMap != null) {
			// State is saved before the maps are disposed, because saveState reads the center,
			// score and descriptor of currentMap.
			saveState(all, true);
			if (secondaryMap != null) {
				secondaryMap.dispose();
				secondaryMap = null;
			}
			if (defaultMap != null) {
				defaultMap.dispose();
				defaultMap = null;
			}
			currentMap = null;
			mapController = null;
		}
	}

	@Override
	public void setVisible(boolean v) {
		// Only records the flag; the shutdown itself runs when TaskExecutor invokes run.
		reloadRequested = v;
		TaskExecutor.execute(this);
	}

	@Override
	public MIDlet getMidlet() {
		return this;
	}

	@Override
	public Vector getObjects() {
		// Created on first use; later calls return the same Vector.
		if (listeners == null) {
			listeners = new Vector();
		}
		return listeners;
	}

	@Override
	public MapScreen getUi() {
		return mapController;
	}

	@Override
	public MapController getMapView() {
		// Returns currentMap cast to MapController; null after releaseMap or destroyApp.
		return (MapController) currentMap;
	}

	@Override
	public DataConnection getDataConnection() {
		return new DataConnection();
	}

	@Override
	public NavigationLayer getMapLayer(){
		return this;
	}

	@Override
	public TaskQueue getCache() {
		// The three getters below return the search, track and destination wheel lists from
		// initMenus, which are null before bootstrap has run.
		return searchScreen;
	}

	@Override
	public TaskQueue getHistory() {
		return trackScreen;
	}

	@Override
	public TaskQueue getMessages() {
		return destinationScreen;
	}

	@Override
	public TaskQueue getQueue() {
		return HelpScreen.getMenu();
	}

	@Override
	public ListenerRegistry getListenerRegistry() {
		return gpsReceiver;
	}

	@Override
	public LocationProvider getLocationProvider() {
		return gpsReceiver;
	}

	@Override
	public TaskScheduler getExecutor() {
		return PoiManager.getInstance();
	}

	@Override
	public Notifier getNavigator() {
		// Null once releaseMap or destroyApp has dropped mapController.
		return mapController != null ? mapController.infoBar : null;
	}

	@Override
	public int getWidth() {
		// Count of registered commands; initAfterLoad creates ones with ids 3, 4, 5, 7 and 11, and
		// getCommand indexes by position while getEntry looks up by id.
		return RegisteredCommand.count();
	}

	@Override
	public Command getCommand(int i) {
		return RegisteredCommand.getAt(i);
	}

	@Override
	public Command getEntry(int i) {
		return RegisteredCommand.findById(i);
	}

	@Override
	public String getProperty(String key) {
		// Reads a MIDlet application property, such as the "SMS-Port" read in bootstrap.
		return getAppProperty(key);
	}

	/**
	 * Loads md into a view and re-attaches the tracks. guidanceMode true swaps from defaultMap to
	 * secondaryMap, replacing md with the first map of bundle list 131 that covers currentLoc;
	 * false swaps a Map3DView back to defaultMap. Returns false only for a hidden map or a refused
	 * swap; it returns true even when showMap itself fails.
	 */
	private synchronized boolean loadMapInternal(
		MapDescriptor2 md,
		Coordinate currentLoc,
        boolean guidanceMode)
		throws InterruptedException
	{
		boolean returnValue = false;
		AppState.applyFlags(md.type <= 7);

		// A hidden map also blanks "last map", so the next start does not try it again.
		if (md.isHidden()) {
			Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.ThreeDDirectOpenError);
			PropertyManager.getInstance().setValue("last map", "");
		}
		else {
			MapDescriptor2 previousMap;
			if (guidanceMode) {
				// Without a 3D view, or when the current view is not defaultMap, previousMap stays
				// null and md loads into the current view.
				if (currentMap instanceof MapStyle && secondaryMap != null && currentMap == defaultMap) {
					previousMap = defaultMap.getMapDescriptor();
					// toMapDescriptor() is called before the null check that follows.
					previousMap.toMapDescriptor();
					// The swap is refused when the old descriptor is missing, defaultMap.hasValue
					// is true, or the old map is not a free map.
					if (previousMap == null || defaultMap.hasValue() || !previousMap.toMapDescriptor().isFreeMap()) {
						Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.ThreeDMapsListMessage);
						return returnValue;
					}
					previousMap.toMapDescriptor();
					MapDescriptor2[] maps = MapBundle.filterAvailable(MapBundle.loadMaps(131), currentLoc);
					if (maps == null || maps.length == 0) {
						Dialogs.showMessage(GermanUiStrings.InformationTitle, GermanUiStrings.ThreeDNoDataMessage);
						return returnValue;
					}
					md = maps[0];
					// mapController stops receiving GPS fixes while the 3D view is current;
					// pause() and the guidanceMode false branch add it back.
					gpsReceiver.removeObserver(mapController);
					currentMap.setActive(false);
					currentMap.deactivate();
					currentMap = secondaryMap;
					currentMap.show(ViewKind.mapView, currentLoc);
					currentMap.activate();
					DeviceInfo.getInstance().mapSwitchCount++;
				}
				else {
					previousMap = null;
				}
			}
			else {
				if (currentMap instanceof Map3DView) {
					currentMap.setActive(false);
					currentMap.deactivate();
					currentMap = defaultMap;
					gpsReceiver.addObserver(mapController);
					currentMap.resume();
					currentMap.activate();
				}
				previousMap = null;
			}

			// Load counters and track overlays are updated only when showMap succeeds.
			if (currentMap.showMap(md, previousMap, currentLoc)) {
				DeviceInfo.getInstance().mapLoadCount++;
				if (activeTrack != null) {
					// The destination stays only when it has more than two points and both its
					// start and end lie on the new map; otherwise pauseAll clears it, so a
					// two-point track is always dropped on a map change.
					if (activeTrack.getPointCount() > 2
							&& currentMap.getMapDescriptor().supportsLayer(activeTrack.getEndPoint())
							&& currentMap.getMapDescriptor().supportsLayer(activeTrack.getStartPoint())) {
						if (activeTrack.isComplete()) {
							// Same visibility test as restoreLastMap and navigateToWith: a
							// complete tour track is drawn only when its folder info is visible or
							// level 0 is visible.
							if (new Track2(activeTrack.getDirectory()).isVisible() || PlayTimer.isLevelVisible(0)) {
								currentMap.showTrack(activeTrack);
							}
						}
						else {
							currentMap.showTrack(activeTrack);
						}
					}
					else {
						pauseAll();
					}
				}
				// A running recording takes precedence over the pending auto track.
				if (recordedTrack != null) {
					currentMap.setRecordedTrack(recordedTrack);
				}
				else if (pendingTrack != null) {
					currentMap.setRecordedTrack(pendingTrack);
				}
			}

			// Runs even when showMap failed, and the key is stored then as well.
			mapController.applyStyle(currentMap, false);
			if (!md.isHidden()) {
				PropertyManager.getInstance().setValue("last map", md.getIndexString());
			}
			returnValue = true;
		}

		return returnValue;
	}

	@Override
	public boolean handleTouch(MapDescriptor2 md, Coordinate map, boolean guidanceMode) {
		boolean result;
		try {
			result = loadMapInternal(md, map, guidanceMode);
		}
		catch (Exception e) {
			Logger.logErrorWithTrace(GermanUiStrings.MapOpenFailedMessage + " " + md, e);
			result = false;
		}
		return result;
	}

	@Override
	public void resume() {
		// Only a 3D view that is showing a map is refreshed.
		if (secondaryMap != null && secondaryMap.isShowingMap()) {
			secondaryMap.refresh();
		}
	}

	@Override
	public void pause() {
		currentMap.refresh();
		mapController.getMapView().addItemFlags(2, 1);
		if (currentMap instanceof Map3DView) {
			currentMap.deactivate();
			gpsReceiver.addObserver(mapController);
			currentMap = defaultMap;
			currentMap.resume();
			currentMap.activate();
		}
		currentMap.show();
		mapController.show();
	}

	@Override
	public synchronized void setMuted(boolean all) {
		GameMain.callSerially(new BrowserInitRunnable(this, all));
	}

	/**
	 * Rebuilds the last session: first the destination track from "last track", then the map from
	 * "last map" at the restored or stored position, then the saved mode. Any failure blanks "last
	 * map" and sets MapsScreen.reopenPending, so a broken key is not retried.
	 */
	public void restoreLastMap(){
		try {
			String map = PropertyManager.getInstance().getValue("last map");
			String location = PropertyManager.getInstance().getValue("last location");
			String track = PropertyManager.getInstance().getValue("last track");
			if (track != null && track.length() > 0) {
				try {
					// Packed tracks are found by ".pk"; the substring keeps the 3-character
					// extension. Example: "a/b.pk/tour.trk" gives end 3, then 6, so the file is "a/b.pk".
					// A track file that is missing marks the track as active in the controller
					// instead.
					int end = track.indexOf(".pk");
					// A path that begins with ".pk" gives index 0 and goes to the plain file
					// branch.
					if (end > 0) {
						Track2 info = new Track2(track.substring(0, end += 3), "");
						if (!info.isVisible() && !PlayTimer.isLevelVisible(0)) {
							activeTrack = null;
						}
						else {
							activeTrack = new Track(false, track, true);
							activeTrack.setShortName(info.fileName);
						}
					}
					else if (FileTask.exists(track)) {
						activeTrack = new Track(false, track, true);
					}
					else {
						mapController.setTrackActive(true);
					}
					// The destination command is shown for a non-trivial track, as in
					// navigateToWith.
					if (activeTrack != null && destinationScreen != null && !activeTrack.isTrivial()){
						targetCommand.setVisible(true);
						destinationScreen.flush();
					}
				}
				catch (Exception e) {
					// A track that fails to load blanks "last track" so it is not retried at the
					// next start.
					try {
						PropertyManager.getInstance().setValue("last track", "");
					}
					catch (Exception e2) {
					}
				}
			}
			if (map != null && map.length() > 0) {
				// a stored map key may carry the atlas index as "<map>_<index>"
				int pos = map.indexOf('_');
				if (pos != -1) {
					int levelStart = pos + 1;
					try {
						// Example: "alps_5" sets lastMapLevel to 5 and the key to "alps"; a
						// non-numeric suffix keeps the earlier level but is still cut off.
						lastMapLevel = Integer.parseInt(map.substring(levelStart));
					}
					catch (Exception e) {
					}
					map = map.substring(0, pos);
				}
				MapDescriptor2 md = MapBundle.fromKey(map);
				if (md != null) {
					if (location != null && location.length() > 0) {
						// The center of the view still on screen replaces lastLocation; if md
						// covers that point it is used, otherwise the stored location string is
						// parsed.
						Coordinate center = currentMap.getCenter();
						if (center != null) {
							lastLocation = center;
						}
						// A level of 0 leaves the bundle at its own index.
						if (md instanceof MapBundle && lastMapLevel > 0) {
							((MapBundle) md).setCurrentMapIndex(lastMapLevel);
						}
						loadMapInternal(md, md.supportsLayer(lastLocation) ? lastLocation : new Coordinate(location), false);
					}
					else {
						loadMapInternal(md, null, false);
					}
					if (currentMap != null && (lastMode == 2 || lastMode == 4)) {
						currentMap.setMode(lastMode);
					}
					if (activeTrack != null) {
						// Listener code 1 here; pauseAll sends 2, navigateTo 3, setRecording 4 and
						// navigateToWith 5.
						AppState.notifyListeners(1, activeTrack);
					}
				}
			}
		}
		catch (Exception e) {
			MapsScreen.reopenPending = true;
			try {
				PropertyManager.getInstance().setValue("last map", "");
			}
			catch (Exception e1) {
			}
			e.printStackTrace();
			Logger.logErrorWithTrace("load last map failed!", e);
		}
	}

	@Override
	public void stop() {
		TaskExecutor.executeOnKey(new GpsReconnectTask(this), 123);
	}

	@Override
	public boolean isRunning() {
		// Every state except 3 counts as running.
		return gpsReceiver != null && 3 != gpsReceiver.getState();
	}

	@Override
	public boolean isReady() {
		if (gpsReceiver == null) {
			return false;
		}
		int state = gpsReceiver.getState();
		// Only states 1 and 4 count as ready.
		return 1 == state || 4 == state;
	}

	@Override
	public void refresh() {
		gpsReceiver.stop();
		try {
			// Flags 2 and 64 are cleared on the position button before the disconnected state is
			// stored.
			NavigationLayer2.posButton.removeFlag(2);
			NavigationLayer2.posButton.removeFlag(64);
			PropertyManager.getInstance().setValue("gps connected", "false");
		}
		catch (Exception e) {
		}
	}

	/**
	 * Re-adds mapController as a GPS observer and reconnects when the last session had GPS on or
	 * the receiver already has position info. Nothing happens without a current map and a
	 * receiver.
	 */
	public void reconnectGps() {
		if (currentMap != null && gpsReceiver != null) {
			gpsReceiver.addObserver(mapController);
			String connect = PropertyManager.getInstance().getValue("gps connected");
			if ((connect != null && connect.equals("true")) || gpsReceiver.hasPositionInfo()){
				stop();
			}
		}
	}

	/**
	 * Connects only for provider type 2 while the receiver is in state 3.
	 */
	public void showNavigationIfReady() {
		if (mapController != null && gpsReceiver != null
				&& 2 == LocationProvider.getProviderType()
				&& 3 == gpsReceiver.getState()) {
			TaskExecutor.executeOnKey(new GpsConnectTask(this), 123);
		}
	}

    /**
     * Defines the "app" directory setting, whose changes go to NavFolderNormalizer, and registers
     * the filters, the GPS reader and the license manager once per instance.
     */
    private void initServices()
    {
        startupStep = 301;
        if ( !servicesInitialized )
        {
            PropertyManager.getInstance().defineProperty( "app", "",
                    new FormField( 2048, 1, 28, GermanUiStrings.ApplicationDirectoryLabel, GermanUiStrings.WorkingDirectoryPathLabel,
                            FormField.NO_VALIDATOR, new NavFolderNormalizer( this ) ) );
            startupStep = 302;
            TrackManagementDialog.registerFilters();
            startupStep = 303;
            GpsReceiver.registerReader();
            startupStep = 304;
            startupStep = 305;
            LicenseManager.init();
            startupStep = 306;
            servicesInitialized = true;
            startupStep = 307;
        }
    }

	/**
	 * Builds the core objects in a fixed order: settings are defined before they are read,
	 * mapController exists before defaultMap, which is given it, and initMenus runs last because
	 * it fills the controller's buttons. It needs appDirectory from loadApplication, since the log
	 * file is placed under its saved path.
	 */
	public void bootstrap() throws IOException, ClassNotFoundException,
									IllegalAccessException, InstantiationException, FormattedException
	{
        startupStep = 100;
        PropertyManager.getInstance().defineProperty( "last map", null, FormField.NO_FLAGS );
        PropertyManager.getInstance().defineProperty( "last location", null, FormField.NO_FLAGS );
        PropertyManager.getInstance().defineProperty( "last track", null, FormField.NO_FLAGS );
        PropertyManager.getInstance().defineProperty( "last rtrack", null, FormField.NO_FLAGS );

        startupStep = 102;
        PropertyManager.getInstance()
                .defineProperty( "use NMS", DeviceInfo2.getInstance().onValue,
                        new FormField( 32, 2, 2, GermanUiStrings.UseNmsLabel, GermanUiStrings.NmsDescription,
                                FormField.NO_VALIDATOR, PropertyManager.defaultHandler ) );
        PropertyManager.getInstance()
                .defineProperty( "use PIM", "true",
                        new FormField( 32, 2, 2, GermanUiStrings.UseOwnContactsLabel, GermanUiStrings.UseOwnContactsDescription,
                                FormField.NO_VALIDATOR, PropertyManager.defaultHandler ) );
        PropertyManager.getInstance()
                .defineProperty( "sync PIM", "false",
                        new FormField( 32, 2, 2, GermanUiStrings.SyncContactsLabel, GermanUiStrings.SyncContactsDescription,
                                FormField.NO_VALIDATOR, instance ) );
        // "gps deactivate background" defaults to "true" only on vendor 9; g() reads it.
        String gpsStandBy = DeviceInfo2.isVendor( 9 ) ? "true" : "false";
        PropertyManager.getInstance()
                .defineProperty( "gps deactivate background", gpsStandBy,
                        new FormField( 8, 2, 2, GermanUiStrings.DisableGpsInBackgroundLabel, GermanUiStrings.DisableGpsInBackgroundDescription ) );
        startupStep = 103;
        PropertyManager.getInstance()
                .defineProperty( "Nmea Log", "",
                        new FormField( 8, 2, 0, GermanUiStrings.GpsLoggingLabel, GermanUiStrings.GpsLoggingDescription,
                                FormField.NO_VALIDATOR, nmeaLogListener ) );
        startupStep = 104;
        // "true".equals also gives false when the setting is null.
        useNms = "true".equals( PropertyManager.getInstance().getValue( "use NMS" ) );
        boolean usePim = "true".equals( PropertyManager.getInstance().getValue( "use PIM" ) );
        syncPim = false;
        instance = this;

        startupStep = 106;
        Logger.setLogFileName( appDirectory.getSavedAppPath() + "navlog.txt" );
        startupStep = 107;
        // Applies the current NMEA logging setting once through the same listener that reacts to
        // later changes.
        nmeaLogListener.accept( "Nmea Log" );
        startupStep = 108;
        AppState.addUnique( new BluetoothController() );
        startupStep = 109;
        gpsReceiver = LocationProvider.getInstance();
        startupStep = 110;
        startupStep = 111;
        initServices();
        startupStep = 112;
        GameMain.getInstance().initSettings();
        startupStep = 113;
        mapController = new NavigationLayer2();
        startupStep = 213;
        defaultMap = new MapLayer2D(mapController);
        defaultMap.setRouteUpdater(this);
        startupStep = 214;
        currentMap = defaultMap;
        startupStep = 215;
        mapController.applyStyle(currentMap, false);
        startupStep = 216;
        mapController.activate();
        startupStep = 217;
        currentMap.activate();
        startupStep = 114;
        initMenus();

        // "3D beta" lets a device without VFP try 3D, as tryEnable3D does
        if ( DeviceInfo2.getInstance().hasVfp || PropertyManager.getInstance().getBoolean( "prop_3d_notsupported" ) )
        {
            // The 3D view exists only with VFP or the "prop_3d_notsupported" flag; secondaryMap
            // stays null otherwise, and every 3D path checks for that.
            secondaryMap = new NavBrowserView(this, mapController);
        }

        startupStep = 116;
        // Port cases: missing means "7500"; "-1" turns NMS off in the field and the setting; "0"
        // turns the setting off and creates no session; any other port with NMS on creates the
        // session, and a failure there turns the setting off.
        String port = getAppProperty( "SMS-Port" );
        if ( port == null ){
            port = "7500";
        }
        if ( port.equals( "-1" )){
            useNms = false;
            PropertyManager.getInstance().setValue( "use NMS", "false" );
        }

        startupStep = 117;
        if( port.equals("0") ) {
            startupStep = 118;
            PropertyManager.getInstance().setValue( "use NMS", "false" );
            startupStep = 119;
        }
        else if ( useNms )
        {
            startupStep = 120;
            AppState.getInstance().readText("nms");
            try {
                smsSession = new NavBrowserItem(this, port, this);
                startupStep = 121;
                new NavMapScreen(this);
                startupStep = 122;
                // Contact use for messages follows the "use PIM" setting read above.
                NmsMessage.setEnabled( usePim );
            }
            catch ( Exception e )
            {
                PropertyManager.getInstance().setValue( "use NMS", "false" );
                Logger.logErrorWithTrace( "NMS Err" , e );
            }
        }
        startupStep = 123;
    }

	@Override
	public void updateRoute(Track nextRoute, boolean track) {
		if (trackMenu != null) {
			trackMenu.openTrack(nextRoute, track);
		}
	}

	@Override
	public void accept(String entry) {
		if (entry.equals("sync PIM") && PropertyManager.getInstance().getBoolean(entry)) {
			TaskExecutor.execute(new PimSettingTask(this, entry));
		}
	}

	@Override
	protected void f() {
		if (resumePending) {
			TaskExecutor.executeOnKey(new MapRefreshTask(this), 123);
			resumePending = false;
		}
		if (!splashShown) {
			if (splashScreen != null && !splashScreen.isShown() && firstRun) {
				splashScreen.restart();
			}
			else {
				initOrStartGps();
			}
			if (currentMap != null) {
				currentMap.onResume();
			}
		}
	}

	/**
	 * Returns true only when e() stored no error and prepareLog succeeded; otherwise it shows an
	 * error dialog over the focused item.
	 */
	public boolean verifyStartup() {
		boolean ok = false;
		debugLog = new StringBuffer();
		startupReady = prepareLog(debugLog);
		startupStep = 6;
		checksPassed = isStartupReady();
		startupStep = 7;
		if (startupError != null) {
			Dialogs.showDialog(GermanUiStrings.ErrorTitle, GermanUiStrings.AppStartError + " " + startupStep + " " + startupError,
							   GameMain.getDisplay().getFocusedItem(), false, false);
		}
		else {
			startupStep = 124;
			if (!startupReady) {
				Dialogs.showDialog(GermanUiStrings.ErrorTitle, GermanUiStrings.PermissionsError,
								   GameMain.getDisplay().getFocusedItem(), false, false);
			}
			else {
				startupStep = 125;
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * Recreates the display binding if it is missing. The first call builds every MenuItem5 before
	 * loadApplication, because initMenus in bootstrap adds them to the wheel lists; later calls
	 * re-show the focused item, or the map screen, and reconnect GPS.
	 */
	private void initOrStartGps() {
		if (GameMain.getDisplay() == null) {
			display = ScreenManager.getInstance((MIDlet) this);
			GameMain.initDisplay(display);
		}
		if (firstRun) {
			firstRun = false;
			localSearchCommand = new MenuItem5(MenuItem5.loadIcon("lsearch.png"), GermanUiStrings.LocationSearchLabel, null);
            searchResultCommand = new MenuItem5(MenuItem5.loadIcon("search_res.png"), GermanUiStrings.SearchResultTitle, null);
            gpsCommand = new MenuItem5(MenuItem5.loadIcon("gps.png"), GermanUiStrings.GpsMenuLabel, null);
            mapCommand = new MenuItem5(MenuItem5.loadIcon("l_map.png"), GermanUiStrings.MapsMenuLabel, null);
            helpCommand = new MenuItem5(MenuItem5.loadIcon("help.png"), GermanUiStrings.HelpLabel, null);
            fileCommand = new MenuItem5(MenuItem5.loadIcon("file.png"), GermanUiStrings.ExplorerTitle, null);
            nmsCommand = new MenuItem5(MenuItem5.loadIcon("a_nms.png"), GermanUiStrings.NmsManagementLabel, null);
            propertiesCommand = new MenuItem5(MenuItem5.loadIcon("e_prop.png"), GermanUiStrings.SettingsTitle, null);
			placeholderCommand = new MenuItem5(null, GermanUiStrings.SpacerLabel, null);
            targetCommand = new MenuItem5(MenuItem5.loadIcon("zielpunkt_set.png"), GermanUiStrings.SetTargetPointLabel, new Integer(-1));
            exitCommand = new MenuItem5(MenuItem5.loadIcon("exit.png"), GermanUiStrings.ExitLabel, null);
            showMapCommand = new MenuItem5(MenuItem5.loadIcon("l_map.png"), GermanUiStrings.ShowMapLabel, null);
            hideMapCommand = new MenuItem5(MenuItem5.loadIcon("close_map.png"), GermanUiStrings.CloseMapLabel, null);
            mapSettingsCommand = new MenuItem5(MenuItem5.loadIcon("l_map.png"), GermanUiStrings.MapSettingsLabel, null);
            waypointCommand = new MenuItem5(MenuItem5.loadIcon("wp.png"), GermanUiStrings.AddWaypointLabel, null);
			loadApplication(false, false);
		}
		else {
			if (GameMain.getDisplay().getFocusedItem() != null) {
				// Setting the already focused item again brings it back to the front after a
				// resume.
				GameMain.getDisplay().setFocusedItem(GameMain.getDisplay().getFocusedItem());
			}
			else if (mapController != null) {
				GameMain.getDisplay().setFocusedItem(mapController.getScreen());
			}
			try {
				reconnectGps();
			}
			catch (Exception e) {
				Logger.logErrorWithTrace(" GPSStart_err:", e);
			}
		}
	}

	/**
	 * Builds a form about start and destinationStr with two copy options, both preselected, and a
	 * battery warning; SaveMapListener receives the choice and both paths when continue is chosen.
	 */
	private void showRouteDialog(String start, String destinationStr) {
		ChoiceItem p = new ChoiceItem(GermanUiStrings.CopyOptionsLabel, 2);
		p.addOption(GermanUiStrings.CopyOptions[0], null);
		p.addOption(GermanUiStrings.CopyOptions[1], null);
		p.setSelected(0, true);
		p.setSelected(1, true);

		SaveMapListener listener = new SaveMapListener(this, p, start, destinationStr);
		MenuItem4[] items = new MenuItem4[]{
			new ActionButtonItem(GermanUiStrings.DirectoryChangeOptions[0], start + " " + GermanUiStrings.DirectoryChangeOptions[1] + " " + destinationStr + " " + GermanUiStrings.DirectoryChangeOptions[2]),
			p,
			new ActionButtonItem(GermanUiStrings.ImportantTitle, GermanUiStrings.CopyDeleteBatteryWarning)
		};

		Dialogs.showFormWithCommands(GermanUiStrings.DirectoryChangeOptions[0] + " " +
									  GermanUiStrings.DirectoryChangeOptions[2], items,
									  null, listener, null,
									  new MenuItem2[]{Dialogs.continueCommand});
	}

    /**
     * Runs a chain of checks, each of which shows a dialog and returns when it fails, leaving the
     * dialog's listener to go on. startUp is passed to detectAppPath, and skipSpaceCheck skips the
     * free-space check. When every check passes, initAfterLoad finishes startup.
     */
    public void loadApplication( boolean startUp, boolean skipSpaceCheck )
    {
        try
        {
            // With no storage root chosen yet and no existing app folder on the saved path, the
            // user picks one of several roots; with one root, loading continues on the saved path.
            if ( StorageRoot.getCurrent() == null )
            {
                appDirectory = new NavbrResourceLoader();
                if ( !StorageRoot.isDirectory( appDirectory.getSavedAppPath() ) )
                {
                    StorageEntry[] ns = StorageRoot.getRoots();
                    if ( ns.length > 1 )
                    {
                        String[] paths = new String[ns.length];
                        for ( int i = 0; i < paths.length; i++ )
                        {
                            // Sizes use integer division: 64,000,000,000 bytes shows "(64GB)
                            // path", 1,500,000,000 shows "(1GB) path", and roots under
                            // 1,000,000,000 show only the path.
                            if ( ns[i].size >= 1000000000L )
                            {
                                paths[i] = "(" + ns[i].size / 1000000000L + "GB) " + ns[i].path;
                            }
                            else
                            {
                                paths[i] = ns[i].path;
                            }
                        }
                        Dialogs.showList( GermanUiStrings.ApplicationDirectoryTitle, paths,
                                new MapChoiceListener( this, ns ), IconLoader.loadIcon( "directory.png" ) );
                        return;
                    }
                }
            }
            else
            {
                appDirectory = (NavbrResourceLoader) StorageRoot.getCurrent();
            }

            if ( !appDirectory.detectAppPath( startUp ) )
            {
                AlertDialogForm seekError = new AlertDialogForm( GermanUiStrings.ErrorTitle,
                        GermanUiStrings.AppDirectoryError, null, Beeper.clickWarning );
                seekError.addCommand( new MenuItem2( GermanUiStrings.QuitLabel, 7, 1 ) );
                seekError.addCommand( new MenuItem2( GermanUiStrings.RetryLabel, 8, 2 ) );
                seekError.setListener( new MapReloadListener( this ) );
                seekError.setDuration( -2 );
                GameMain.getDisplay().setFocusWithNext( seekError, GameMain.getDisplay().getFocusedItem() );
                return;
            }
        }
        catch ( Throwable e )
        {
            Dialogs.showNavigationDialog( GermanUiStrings.ErrorTitle, e.getMessage() );
            return;
        }

        try
        {
            boolean lowSpace = false;
            try
            {
                // The limit is 32,000,000 bytes; if measuring fails, lowSpace stays false and
                // loading goes on.
                lowSpace = !skipSpaceCheck && StorageInfo.getFreeBytes( appDirectory.getSavedAppPath() ) < 32000000L;
            }
            catch ( Throwable e )
            {
            }

            if ( lowSpace )
            {
                AlertDialogForm question = new AlertDialogForm( GermanUiStrings.LowStorageWarning,
                        GermanUiStrings.DeleteUnneededDataHint, null, Beeper.clickWarning );
                question.addCommand( new MenuItem2( GermanUiStrings.ExitLabel, 7, 1 ) );
                question.addCommand( new MenuItem2( GermanUiStrings.IgnoreLabel, 8, 2 ) );
                question.setListener( new ScreenListener( this ) );
                question.setDuration( -2 );
                GameMain.getDisplay().setFocusWithNext( question, GameMain.getDisplay().getFocusedItem() );
                return;
            }

            // A missing .nomedia entry is written through NoMediaWriter under the resolved "app"
            // path.
            if ( !StorageRoot.isDirectory( appDirectory.getSavedAppPath() + ".nomedia" ) )
            {
                String noMedia = AppState.getInstance().readText( "app" ) + ".nomedia";
                new NoMediaWriter( this, noMedia, 3 ).execute();
            }

            // While navbr.info is absent, the bundled text resource is shown in a form and loading
            // stops; the form's ConnectionListener gets the splash screen. Without the resource,
            // AppState's setVisible(false) is called and loading stops as well.
            if ( !StorageRoot.isDirectory( appDirectory.getSavedAppPath() + "navbr.info" ) )
            {
                try
                {
                    InputStream editionInfo = getClass().getResourceAsStream( "/res/raw/nutz.txt" );
                    if ( editionInfo != null )
                    {
                        StringBuffer buf = new StringBuffer();
                        LineReader reader = new LineReader( editionInfo );
                        SplashScreen cancel = splashScreen;
                        OptionDialog form = new OptionDialog( GermanUiStrings.TermsOptions[0] );
                        int rowCount = 10;
                        while ( true )
                        {
                            String line = reader.readLine();
                            if ( line == null )
                            {
                                break;
                            }
                            buf.append( line + "\n" );
                            rowCount++;
                        }

                        if ( buf.length() > 0 )
                        {
                            ActionButtonItem info = new ActionButtonItem( null, buf.toString() );
                            // The text gets the small plain font while splashScreen.isReady() is
                            // false.
                            if ( !splashScreen.isReady() )
                            {
                                info.applyTextStyle( GameMain.fontPlainSmall );
                            }
                            form.addItem( info );
                        }

                        form.addOption( new MenuItem2( GermanUiStrings.TermsOptions[1], 7, 1 ) );
                        form.addOption( new MenuItem2( GermanUiStrings.TermsOptions[2], 8, 2 ) );
                        form.setListener( new ConnectionListener( this, cancel ) );
                        GameMain.getDisplay().setFocusedItem( form );
                        return;
                    }
                    AppState.getInstance().setVisible( false );
                    return;
                }
                catch ( Exception e )
                {
                    Dialogs.showDialog( GermanUiStrings.ErrorTitle,
                            GermanUiStrings.TermsOptions[0] + "\n" + e + "\nStackTrace:\n" + Logger.getStackTraceText( e ),
                            GameMain.getDisplay().getFocusedItem(), false, false );
                    return;
                }
            }

            boolean updated = false;
            try
            {
                Version currentVersion = new Version( "1.7.0" );
                Version storedVersion = new Version( PropertyManager.getInstance().getValue( "version" ) );
                // Any difference stores "1.7.0" and increments the "update" counter; updated
                // becomes true only when differsInMajorMinor also reports a difference, which
                // clears the PlayTimer store.
                if ( storedVersion.differs( currentVersion ) )
                {
                    PropertyManager.getInstance().setValue( "version", "1.7.0" );
                    // onMenuItem shows the help tip when this counter is a positive multiple of 3.
                    int updateCount = PropertyManager.getInstance().getInt( "update" ) + 1;
                    PropertyManager.getInstance().setValue( "update", String.valueOf( updateCount ) );
                    if ( storedVersion.differsInMajorMinor( currentVersion ) )
                    {
                        updated = true;
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }

            if ( updated )
            {
                PlayTimer.clearStored();
            }
            int mapsHash = PropertyManager.getInstance().getInt( "maps_hash" );
            // After such an update, or while "maps_hash" is 0, the last map is not restored and
            // the map screen opens with direction 2.
            if ( updated || mapsHash == 0 )
            {
                initAfterLoad( false );
                showMapScreenAt( 2 );
                return;
            }
            initAfterLoad( true );
        }
        catch ( Throwable e )
        {
            Dialogs.showNavigationDialog( GermanUiStrings.ErrorTitle, e.getMessage() );
        }
    }

	/**
	 * Finishes startup after loadApplication. It calls bootstrap, restores the last map and GPS
	 * when restoreLast is true, registers the toggle commands and resumes a recording stored in
	 * "last rtrack". Any Throwable shows the startupStep reached as errId and returns before the
	 * map screen is focused, leaving started false.
	 */
	public void initAfterLoad(boolean restoreLast) {
		try {
			boolean stopRecording = true;
			bootstrap();
			startupStep = 127;
			NavbrInfo.writeNavbrInfo();
			startupStep = 130;
			LicenseManager.getInstance().importLicenseFile();
			if (DeviceInfo2.getInstance().getModel() != null) {
				LicenseManager.getInstance().requestLicensesForTypes(DeviceInfo2.getInstance().getModel(), DeviceInfo2.getInstance().getModelTier());
			}
			PlayTimer.startTimer();
			AppState.applyFlags(false);
			startupStep = 152;
			if (restoreLast) {
				restoreLastMap();
				reconnectGps();
			}
			startupStep = 153;
			gpsToggleListener = new RegisteredCommand(this, 3, GermanUiStrings.GpsOnOffLabel, GermanUiStrings.GpsToggleDescription);
			trackToggleListener = new RegisteredCommand(this, 4, GermanUiStrings.MapOnOffLabel, GermanUiStrings.MapOnOffDescription);
			searchListener = new RegisteredCommand(this, 5, GermanUiStrings.LocationSearchLabel, GermanUiStrings.LocationSearchLabel);
			autoStartListener = new RegisteredCommand(this, 7, GermanUiStrings.RecordTrackLabel, GermanUiStrings.RecordTrackLabel);
			closeListener = new RegisteredCommand(this, 11, GermanUiStrings.TrackManagementLabel, GermanUiStrings.TrackManagementLabel);
			PluginLoader.install(this);
			mapController.loadKeyAssign();
			GameMain.getDisplay().setFocusedItem(mapController.getScreen());

			try {
				if (smsSession != null) {
					smsSession.start();
				}
			}
			catch (Exception e) {
				PropertyManager.getInstance().setValue("use NMS", "false");
			}

			if (recordedTrack == null) {
				String last = PropertyManager.getInstance().getValue("last rtrack");
				if (last != null && last.length() > 0) {
					try {
						// The stored recording is reopened and continued in a new segment, without
						// merging the pending track.
						Track track = new Track(true, last, false);
						if (track.getPointCount() > 0) {
							track.markNewSegment(true);
							navigateTo(track, false);
							stopRecording = false;
							if (mapController != null) {
								mapController.setGuidanceWaypoint(track);
							}
							stopRecording = false;
						}
					}
					catch (Exception e) {
					}
				}
			}

			// With no recording resumed, stopNavigation leaves an empty pending auto track, so the
			// map still has a recording target.
			if (stopRecording) {
				stopNavigation();
			}
			// The task held until the last map was restored runs once the map screen is shown
			// and the trail set, so neither replaces the track it opens nor hides its panels; a
			// start without a last map to restore runs it here too.
			// started is set before the held task runs, so runWhenStarted calls made from inside
			// the task run at once. The held task runs once.
			started = true;
			if (startupTask != null) {
				startupTask.run();
				startupTask = null;
			}
		}
		catch (Throwable e) {
			Dialogs.showDialog(GermanUiStrings.ErrorTitle, GermanUiStrings.NavBrowserCreateError
							   + " "
							   + e.getMessage() + " (errId:" + startupStep + ")" + e,
							   GameMain.getDisplay().getFocusedItem(), false, false);
			Logger.logErrorWithTrace(GermanUiStrings.NavBrowserCreateError + " errId:" + startupStep, e);
			e.printStackTrace();
			return;
		}
		// A list screen that was focused, for example by the held task, keeps the focus; anything
		// else gives way to the map screen.
		if (!(GameMain.getDisplay().getFocusedItem() instanceof ListScreen)) {
			GameMain.getDisplay().setFocusedItem(mapController.getScreen());
		}
	}

	@Override
	public int getHeight() {
		// A fixed value of 31.
		return 31;
	}

	@Override
	public synchronized void pauseAll() {
		// The destination command is only hidden when a non-trivial track was active, mirroring
		// the showing rule in navigateToWith and restoreLastMap.
		if (activeTrack != null && !activeTrack.isTrivial() && destinationScreen != null) {
			targetCommand.setVisible(false);
			destinationScreen.flush();
		}
		activeTrack = null;
		AppState.notifyListeners(2, activeTrack);
		if (secondaryMap != null) {
			secondaryMap.showTrack(null);
		}
		if (defaultMap != null) {
			defaultMap.showTrack((Track) null);
			defaultMap.setDestination(null, false);
		}
		setDestinationIcon(true);
	}

	@Override
	public void clearAll() {
		try {
			getTrackMenu().startTrack();
		}
		catch (Exception e) {
			Logger.logErrorWithTrace("openTrackGuiApp", e);
		}
	}

	@Override
	public void reset() {
		try {
			getTrackMenu().stopTrack();
		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.logErrorWithTrace("openTrackGuiApp", e);
		}
	}

	// runs the task immediately once startup has finished, otherwise after the last map was restored
	public static void runWhenStarted(Runnable runnable) {
		if (started) {
			runnable.run();
		}
		else {
			// Only the latest task is held; a second call before startup ends replaces the first.
			startupTask = runnable;
		}
	}

	@Override
	public void navigateToWith(Track track, boolean share, BoolFlag focus) {
		activeTrack = track;
		if (track == null) {
			currentMap.showTrack(null);
		}
		else {
			// The focus point is the explicit startPoint, else the first point, else the first
			// highlight, else null; a track with no points but one highlight focuses that
			// highlight.
			TrackPoint focusPoint = track.startPoint != null ? track.startPoint
					: track.getPointCount() > 0 ? track.getPoint(0)
					: track.getHighlightCount() > 0 ? track.getHighlight(0) : null;
			// Cleared so a later call with the same track falls back to its points.
			track.startPoint = null;
			String path = TrackUtils.getDocLink(track);
			boolean showOnMap = true;
			mapController.refreshView();
			if (path != null) {
				try {
					Track2 info = new Track2(track.getDirectory());
					if (!info.isVisible() && !PlayTimer.isLevelVisible(0)) {
						showOnMap = false;
					}
					if (showOnMap) {
						currentMap.showTrack(activeTrack);
					}
					else {
						// A hidden tour track is not drawn but still gets the current map's
						// projection.
						activeTrack.setProjection(currentMap.getMapDescriptor().toMapDescriptor());
					}
					EventBus.DEFAULT.post(new TrackEntry(info));
					if (share) {
						showOnMap = false;
						TourInfo.showTourInfo(path, 0, null, "");
					}
					// Cleared so the link branch never draws the track a second time below; if
					// Track2 construction throws first, showOnMap is still true and the track is
					// drawn below.
					showOnMap = false;
				}
				catch (Exception e) {
					Logger.logErrorWithTrace(GermanUiStrings.OpenTrackError, e);
				}
			}
			else if (track.getUrl() != null) {
				EventBus.DEFAULT.post(new UrlEvent(track.getUrl()));
			}
			if (showOnMap) {
				currentMap.showTrack(activeTrack);
			}
			if (focus.getValue()) {
				currentMap.showLocation(ViewKind.trackList, focusPoint);
			}
			// Needs destinationScreen from initMenus for a non-trivial track.
			if (!track.isTrivial()) {
				targetCommand.setVisible(true);
				destinationScreen.flush();
			}
			AppState.notifyListeners(5, track);
			DeviceInfo.getInstance().destinationCount++;
		}
	}

	@Override
	public void reroute(Track track, boolean share, BoolFlag focus) {
		// Loads the track's points for the current map's active descriptor in a LoadTrackTask,
		// with this as callback and share and focus passed on.
		new LoadTrackTask(this, track, this, share, focus).loadTracks(track.getPoints(), instance.currentMap.getActiveDescriptor());
	}

	@Override
	public Track getTo() {
		// getTo, getFrom and getStart return the destination, pending and recording slots.
		return activeTrack;
	}

	@Override
	public Track getFrom() {
		return pendingTrack;
	}

	@Override
	public Track getStart() {
		return recordedTrack;
	}

	@Override
	public void navigateTo(Track track, boolean merge) {
		if (merge && pendingTrack != null) {
			TrackUtils.copyPoints(pendingTrack, track);
		}
		pendingTrack = null;
		if (recordedTrack != track) {
			if (recordedTrack != null && track != null && track.getUrl() != null) {
				// finishRecording nulls recordedTrack and pendingTrack; the assignment that
				// follows installs the new track.
				finishRecording(false, false);
			}
			recordedTrack = track;
		}
		if (track != null) {
			// recordedTrack is track here, since both branches above leave them equal.
			recordedTrack.setModified(true);
			trackHolder = track;
			gpsReceiver.addObserver(trackHolder);
		}
		currentMap.setRecordedTrack(track);
		if (track != null && track.getUrl() != null) {
			AppState.notifyListeners(3, track);
			mapController.setRecording(false);
			DeviceInfo.getInstance().recordingCount++;
		}
		else {
			mapController.setRecording(true);
		}
		// A null track also leaves recordedTrack null here.
		if (recordedTrack != null) {
			recordedTrack.resumeTiming();
		}
	}

	@Override
	public void shutdown() {
		if (recordedTrack != null && trackHolder != null) {
			gpsReceiver.removeObserver(trackHolder);
			if (recordedTrack.getUrl() != null) {
				recordedTrack.flushPending();
			}
			recordedTrack.pauseTiming();
		}
	}

	public void stopNavigation() {
		setRecording(false);
	}

	@Override
	public void setRecording(boolean notify) {
		mapController.setRecording(true);
		AppState.notifyListeners(4, null);
		finishRecording(true, notify);
	}

	/**
	 * keepPending true swaps in an empty in-memory track through navigateTo, so the map
	 * still has a recording target. false clears the pending track.
	 */
	private void finishRecording(boolean keepPending, boolean notify) {
		// Detached first, so the closing track receives no more fixes while it is written.
		if (trackHolder != null) {
			gpsReceiver.removeObserver(trackHolder);
			trackHolder = null;
		}
		Track track = recordedTrack;
		if (track != null) {
			// Only file-backed tracks are written, and TrackOpener runs once the file is written;
			// in-memory tracks only stop autosaving.
			if (track.getUrl() != null) {
				track.postTask(new TrackOpener(this, track, notify));
			}
			track.setModified(false);
		}
		if (keepPending) {
			Track pending = Track.createAutoTrack();
			navigateTo(pending, false);
			// Assigned after navigateTo, because navigateTo sets pendingTrack to null on entry.
			pendingTrack = pending;
		}
		else {
			pendingTrack = null;
		}
		// Cleared last, after navigateTo(pending) has set it, so no recording is active once
		// this returns, even when a pending track is kept.
		recordedTrack = null;
	}

	/**
	 * canSet true gives the set-destination icon and label, false the remove ones; the flush
	 * redraws the destination list.
	 */
	private void setDestinationIcon(boolean canSet) {
		if (canSet) {
			// Icon and label switch together; onMenuItem compares the label by reference with
			// GermanUiStrings.SetTargetPointLabel to decide between setting and clearing.
			targetCommand.setIcon(MenuItem5.loadIcon("zielpunkt_set.png"));
			targetCommand.setLabel(GermanUiStrings.SetTargetPointLabel);
		}
		else {
			targetCommand.setIcon(MenuItem5.loadIcon("zielpunkt_remove.png"));
			targetCommand.setLabel(GermanUiStrings.DeleteTargetPointLabel);
		}
		destinationScreen.flush();
	}

	@Override
	public void resumeAll() {
		getTrackMenu();
		if (activeTrack != null && !activeTrack.isTrivial()) {
			currentMap.focusTrack(activeTrack);
		}
	}

	public TrackManagementDialog getTrackMenu() {
		// Created once with defaultMap's overlay, so the first call needs defaultMap, which
		// destroyApp nulls.
		if (trackMenu == null) {
			trackMenu = new NavBrowserHandler(this, trackContext, instance, defaultMap.getOverlay());
		}
		return trackMenu;
	}

	/**
	 * Uses the controller's selected point, else the current map center, else null. While a maps
	 * search screen is shown, only direction 0 acts, by reusing that screen; otherwise a
	 * MapLoadTask5 gets the position and direction (mapCommand passes 0, loadApplication 2).
	 */
	private void showMapScreenAt( int direction )
	{
		Coordinate position = null;
		Coordinate cursor;
		if (mapController != null) {
			cursor = mapController.getSelectedPoint();
		}
		else {
			cursor = null;
		}
		if (cursor == null) {
			if (currentMap != null) {
				position = currentMap.getCenter();
			}
		}
		else {
			position = cursor;
		}
		if (activeSearch != null && activeSearch.isShown()) {
			if (direction == 0) {
				activeSearch.setPosition(position);
				activeSearch.resume();
				activeSearch.showMapsDialog();
			}
		}
		else {
			TaskExecutor.execute(new MapLoadTask5(this, position, direction));
		}
	}

	/**
	 * Dispatches a wheel list selection by comparing it by identity with the static MenuItem5
	 * commands; an unknown item does nothing.
	 */
	public void onMenuItem(Object item) {
		boolean showTip = false;
		if (item == mapCommand) {
			showMapScreenAt(0);
		}
		else if (item == helpCommand) {
			try {
				int updates = PropertyManager.getInstance().getInt("update");
				// With "update" at 3 or 6 the help screen opens with its tip, with 4 without it.
				GameMain.getDisplay().setFocusedItem(new HelpScreen("true".equalsIgnoreCase("true") && updates > 0 && updates % 3 == 0 ? true : showTip, false));
			}
			catch (Exception e) {
			}
		}
		else if (item == gpsCommand) {
			GpsMenu menu = GpsMenu.current();
			(menu == null ? new GpsListener(this, instance) : menu).restart();
		}
		else if (item == fileCommand) {
			TaskExecutor.execute(new StartupTask(this));
		}
		else if (item == searchResultCommand) {
			ListScreen results = BaseSearchForm.getActiveList();
			if (results != null) {
				GameMain.getDisplay().setFocusedItem(results);
			}
		}
		else if (item == localSearchCommand) {
			TaskExecutor.execute(new LocationSearchTask(this));
		}
		else if (item == nmsCommand) {
			NmsListScreen screen = NmsListScreen.getInstance();
			screen.setListener((Coordinate) null);
			screen.refreshList();
		}
		else if (item == propertiesCommand) {
			TaskExecutor.execute(new TrackingTask(this));
		}
		else if (item == targetCommand) {
			if (currentMap != null) {
				// With the set label, the current map center becomes the destination through
				// setPosition; otherwise pauseAll clears the destination.
				if (targetCommand.getLabel() == GermanUiStrings.SetTargetPointLabel) {
					setPosition(null, BoolFlag.TRUE);
				}
				else {
					pauseAll();
				}
			}
		}
		else if (item == showMapCommand) {
			if (currentMap != null && MapTileDownloader.canUseMap(currentMap.getMapDescriptor(), true)) {
				currentMap.showMapLayer(true);
			}
		}
		else if (item == hideMapCommand) {
			if (currentMap != null) {
				currentMap.closeMapLayer(true);
			}
		}
		else if (item == mapSettingsCommand) {
			if (currentMap != null && MapTileDownloader.canUseMap(currentMap.getMapDescriptor(), false)) {
				// The cast needs the current descriptor to be a MapBundle; the download gets the
				// current zoom level and rules.
				MapTileDownloader.startDownload((MapBundle) currentMap.getMapDescriptor(), currentMap.getZoomLevel(), currentMap.getRules(), true, 100);
			}
		}
		else if (item == waypointCommand) {
			TrackManagementDialog.openNew();
		}
		else if (item == NavBrowser.exitCommand) {
			// Exit goes through setVisible(true), so the session keys are kept for the next start.
			setVisible(true);
		}
	}

	@Override
	public void setPosition(Coordinate position, BoolFlag focus) {
		try {
			if (!currentMap.hasValue() && activeTrack == null) {
				Track track = new Track(false, null);
				if (position == null) {
					position = getMapView().getCenter();
				}
				track.addPoint(position, GermanUiStrings.CurrentMapPositionLabel, false);
				TrackPoint point = track.getHighlight(0);
				// share is passed as true, but the track has no file path, so navigateToWith does not
				// reach the tour page branch.
				navigateToWith(track, true, focus);
				currentMap.setDestination(point, true);
				setDestinationIcon(false);
				EventBus.DEFAULT.post(new WaypointEntry(GermanUiStrings.CurrentMapPositionLabel, position));
			}
		}
		catch (Exception e) {
			Logger.logErrorWithTrace("currentLocationAsDestination", e);
		}
	}

	/**
	 * prepareLog and isStartupReady return true; a subclass can override them to fail
	 * verifyStartup.
	 */
	protected boolean prepareLog(StringBuffer buffer) {
		return true;
	}

	protected boolean isStartupReady() {
		return true;
	}

	@Override
	protected void destroyApp(boolean unconditional) {
		if (currentMap != null) {
			lastMode = currentMap.getMode();
			if (gpsReceiver != null) {
				gpsReceiver.removeObserver(mapController);
			}
			// Set before the maps are released, so HTTP transfers see the cancel flag while
			// shutdown runs.
			HttpConnection2.cancelled = true;
			releaseMap(!unconditional);
		}
		else if (recordedTrack != null) {
			try {
				stopNavigation();
			}
			catch (Exception e) {
			}
		}

		PlayTimer.stopTimer();

		if (gpsReceiver != null && gpsReceiver.getState() != 3) {
			gpsReceiver.stop();
		}
		if (currentMap != null) {
			lastLocation = currentMap.getCenter();
			lastMapLevel = currentMap.getScore();
		}
		if (secondaryMap != null) {
			secondaryMap.dispose();
			secondaryMap = null;
		}
		if (defaultMap != null) {
			defaultMap.dispose();
			defaultMap = null;
		}
		currentMap = null;
		mapController = null;
		if (smsSession != null) {
			SmsSession.closeConnection();
			try {
				// Registrations are removed only when the stored setting is "false"; while NMS is
				// on they stay.
				if ("false".equals(PropertyManager.getInstance().getValue("use NMS"))) {
					SmsSession.unregisterAll();
				}
			}
			catch (Exception e) {
				Logger.logErrorWithTrace("NMS unregister failed", e);
			}
		}
		recordedTrack = null;
		Logger.closeLogs();
		// Deferred, so AppCleanup runs through GameMain.callSerially after this method returns.
		exitApp(true);
	}

	@Override
	protected synchronized void g() {
		try {
			if (defaultMap != null) {
				saveState(true, false);
			}
			if (gpsReceiver != null) {
				if (DeviceInfo.getInstance() != null && !DeviceInfo.getInstance().isBackground()
						&& getStart() == null && gpsReceiver.getState() != 3) {
					try {
						if (PropertyManager.getInstance().getBoolean("gps deactivate background")) {
							resumePending = true;
							gpsReceiver.stop();
						}
					}
					catch (Exception e) {
					}
				}
				if (defaultMap != null && defaultMap.getRules() == null) {
					gpsReceiver.removeObserver(mapController);
				}
			}
			if (currentMap != null) {
				currentMap.onPause();
			}
		}
		catch (Exception e) {
			Logger.logErrorMessage("Exception pauseApp: " + e);
		}
	}

	@Override
	public Object execute(Command command) {
		if (command == gpsToggleListener) {
			// Toggles between state 3 (off) and connecting; activateDefault(2) uses the same type 2 as
			// showNavigationIfReady.
			if (gpsReceiver.getState() != 3) {
				gpsReceiver.stop();
			}
			else {
				gpsReceiver.activateDefault(2);
			}
		}
		else if (command == trackToggleListener) {
			// When hasValue is true the last map is restored; otherwise pause() shows the 2D view.
			if (currentMap.hasValue()) {
				restoreLastMap();
			}
			else {
				pause();
			}
		}
		else if (command == searchListener) {
			onMenuItem(localSearchCommand);
		}
		else if (command == autoStartListener) {
			// With no recording running, stopNavigation sets up a fresh pending auto track through
			// finishRecording(true, false).
			if (recordedTrack == null) {
				stopNavigation();
			}
		}
		else if (command == closeListener) {
			clearAll();
		}
		return null;
	}

	/**
	 * later true queues AppCleanup through GameMain.callSerially; false runs it at once on the
	 * caller's thread.
	 */
	public static void exitApp(boolean later) {
		Runnable cleanup = new AppCleanup();
		if (later) {
			GameMain.callSerially(cleanup);
		}
		else {
			cleanup.run();
		}
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	protected void b(String uri) {
		runWhenStarted(new OpenUrlRunnable(this, uri));
	}
}
