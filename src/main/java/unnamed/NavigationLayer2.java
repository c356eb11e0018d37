/*
 * Runs the touch, key and status layer drawn over the current map screen. It owns the toolbar, the
 * menu pane, the info bar, the scale bar, the pan pane, a graph module and a scroll group of
 * overlays, and it routes touch, key, location, download-progress and track events to them and to
 * the current MapStyle. applyStyle must store currentScreen before the input, location and layout
 * methods run, since most of them use it without a null check. The toolbar buttons are static and
 * shared by every instance. applyMapView and applyRouteView switch them, and the track menu
 * entries, between two layouts chosen by the map type. The progress fields are shared with
 * ProgressMessageThread, which clears the loading banner once reports stop.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import fendelor.apps.navBrowser.NavBrowser;

public class NavigationLayer2 extends Controller implements Command, EventListener, MapScreen, Callback, ProgressListener, LocationListener2 {
	/**
	 * Static state for updateCache, shared by all instances. It starts as null and false, so
	 * updateCache(null, false) on a fresh class reports no change.
	 */
	private static boolean cachedFlag;
	private static Object cachedObject;

	public static String captionFirst = GermanUiStrings.LoadingLabel;
	public static String captionSecond = GermanUiStrings.GpsDisconnectedMessage;
	public static String captionThird = GermanUiStrings.GpsConnectedMessage;

	/**
	 * Toolbar buttons are static, so their active state and flags are shared across instances.
	 * applyRouteView, applyMapView, touch and key handling change them at run time.
	 */
	protected static MemberInfo netButton = new MemberInfo(1, "trk.png", "NET", 16, true, false);
	protected static MemberInfo trackButton = new MemberInfo(1, "trk.png", "TRACK", 16, true, true);
	public static MemberInfo statButton = new MemberInfo(2, "stat.png", "STATISTIK", 16, true);
	protected static MemberInfo button3d = new MemberInfo(3, "3d.png", "3D", 16, true);
	protected static MemberInfo slopeButton = new MemberInfo(4, "angle.png", "SLOPE", 16, true);
	protected static MemberInfo shadowButton = new MemberInfo(8, "sun.png", "SHADOW", 16, true);
	protected static MemberInfo sensorButton = new MemberInfo(5, "sensor.png", "SENSOR", 16, true);
	public static MemberInfo summitButton = new MemberInfo(6, "binoculars.png", "GIPFEL", 16, true);
	public static MemberInfo posButton = new MemberInfo(7, "pos.png", "POS", 16, false);
	public static MemberInfo splitVerButton = new MemberInfo(9, "splitvert.png", "SPLIT_VER", 16, true);
	public static MemberInfo splitHorButton = new MemberInfo(9, "splithor.png", "SPLIT_HOR", 16, true);
	/**
	 * Has no icon, no label and size 0; the constructor still puts it in the toolbar's button
	 * array between the position and split buttons.
	 */
	public static MemberInfo noneButton = new MemberInfo(0, null, null, 0, false);

	private static MemberInfo propButton = new MemberInfo(1, "e_prop.png", GermanUiStrings.PropertyIconName, 16);
	/**
	 * Set when opening the menu pane hides the graph module (pan pane tap or soft keys -6/-7);
	 * onTouchUp re-enables the graph once the menu pane has closed.
	 */
	protected boolean pendingOverlay;

	ZoomPanel routeObserver;
	/**
	 * Time of the last single tap on the info bar's status icon; a second tap within 1500 ms
	 * counts as a double tap.
	 */
	private long lastTapTime;
	/**
	 * Created on the first onActivate only; onTouchDown and onKeyPressed call start on it, so they
	 * need onActivate to have run first.
	 */
	private IntervalTimer refreshTask;
	/**
	 * The selected menu item's own menu, swapped out by showDialog(true) and put back by
	 * showDialog(false).
	 */
	private WheelList savedMenu;
	Callback pendingCallback;
	/**
	 * The map descriptor seen by the last applyStyle that did not return early; it lets repeated
	 * calls for the same screen and map be skipped.
	 */
	private MapDescriptor2 lastRoute;
	private MenuItem5 editTrackItem;
	private MenuItem5 trackItem;
	private MenuItem5 recordItem;

	/**
	 * The single overlay showRoute keeps in scrollHandler; it is removed before any new one is
	 * added.
	 */
	private LoadingScreen trackOverlay;
	/**
	 * progressThread is non-null while a ProgressMessageThread runs, and the thread resets it to
	 * null at its end. progressRunning keeps that thread sleeping another 1.5 s round.
	 * progressDone records that a percentage banner was shown after the last 0 or 100 report.
	 */
	Thread progressThread;
	boolean progressRunning;
	boolean progressDone;

	/**
	 * Set by setTab; when it is 2, applyMapView plays the input adapter and asks it to redraw.
	 */
	int tabIndex = 0;
	/**
	 * Last GPS position seen while the provider state was 1 or 4; any other state sets it back to
	 * null.
	 */
	private Coordinate selectedPoint;
	protected Timer timer;
	protected AbstractChartModule gestureHandler = null;
	protected DelayedTaskTimer timerTask;
	protected NavigationLayer2 selfRef = this;
	/**
	 * Set by a press that only opened the toolbar or menu pane; the next onTouchUp clears it and
	 * handles nothing else.
	 */
	protected boolean suppressEvent;
	/**
	 * Set when a press lands on a non-scrollable menu pane; onTouchUp then tells a tap from a drag
	 * by distance, and a far onTouchMove clears it.
	 */
	protected boolean dragPending;
	protected Vector overlays = new Vector();
	protected MapStyle currentScreen;
	/**
	 * When this maps a key code to a non-zero value, onKeyPressed skips its own handling and
	 * returns true.
	 */
	protected IntMapper keyAssign;
	protected Command zoomInControl = new RegisteredCommand(this, 1, GermanUiStrings.ZoomLabel+"(+)", GermanUiStrings.ZoomTowardsDetailsLabel);
	protected Command zoomOutControl = new RegisteredCommand(this, 2, GermanUiStrings.ZoomLabel+"(-)", GermanUiStrings.ZoomTowardsOverviewLabel);
	protected Command panControl = new RegisteredCommand(this, 6, GermanUiStrings.TrailOnOffLabel, GermanUiStrings.TrailOnOffDescription);
	protected Command shiftControl = new RegisteredCommand(this, 9, GermanUiStrings.CrosshairOnOffLabel, GermanUiStrings.CrosshairOnOffDescription);
	protected Command resetControl = new RegisteredCommand(this, 10, GermanUiStrings.RotateMapCommandLabel, GermanUiStrings.RotateMapCommandDescription);
	/**
	 * Holds the showRoute overlay. It is drawn first, so it sits beneath the other parts, and it
	 * gets the first chance at every press and release while the menu pane is closed.
	 */
	private ItemGroup scrollHandler = new ItemGroup();
	private DateTimePicker inputAdapter = null;

	/**
	 * Created lazily, at most once per layer; the adapter forwards time changes to whatever
	 * currentScreen is when they arrive.
	 */
	final DateTimePicker getInputAdapter() {
		if (inputAdapter == null)
			inputAdapter = new ForwardingInputAdapter(this);
		return inputAdapter;
	}

	protected MapDescriptor2 activeRoute;

	@Override
	public void showRoute(ByteHolder[] seg, String id, boolean hasRoute) {
		// Any old overlay is removed first, so hasRoute false just clears it and the group never
		// holds two.
		if (trackOverlay != null) {
			scrollHandler.removeMember(trackOverlay);
			trackOverlay = null;
		}
		if (hasRoute) {
			trackOverlay = new LoadingScreen(LicenseManager.getInstance(), seg, id);
			scrollHandler.addMember(trackOverlay);
			DeviceInfo.getInstance().eventCount++;
		}
		requestRepaint();
	}

	private long lastPressTime=0L;
	public InfoPane infoBar;
	protected MenuPane2 panHandler;
	protected ScaleBarView scaleHandler;

	/**
	 * Returns true if cache was changed.
	 */
	public static boolean updateCache(Object object, boolean flag) {
		boolean changed;
		// Compares by identity, not equals. Example: updateCache(a, true) returns true, a second
		// updateCache(a, true) returns false, and updateCache(a, false) then returns true again.
		if (cachedObject == object && cachedFlag == flag) {
			changed = false;
		}
		else {
			cachedFlag = flag;
			cachedObject = object;
			changed = true;
		}
		return changed;
	}

	public void setGuidanceWaypoint(Track waypoint) {
		if (guidance != null) {
			guidance.setWaypoint(waypoint);
		}
	}

	@Override
	public void suspendProgress(boolean suspend) {
		// true detaches this layer from the HTTP connection's progress reports and false attaches
		// it again; setGpsEnabled passes its argument straight through.
		HttpConnection2.getInstance().setProgressListener(suspend ? null : this);
	}

	public void setScreenActive(boolean active) {
		currentScreen.setActive(active);
	}

	public NavigationLayer2() {
		// The view's own size is used unless the display is not full and MapView2 holds a positive
		// width or height, each side chosen on its own.
		int screenHeight = getHeight();
		int screenWidth = getWidth();
		if (!GameMain.fullDisplay) {
			if (MapView2.screenHeight > 0) {
				screenHeight = MapView2.screenHeight;
			}
			if (MapView2.screenWidth > 0) {
				screenWidth = MapView2.screenWidth;
			}
		}
		infoBar = new InfoPane(this);
		panHandler = new MenuPane2(this);
		scaleHandler = new ScaleBarView(this);
		try {
			// useNms must be read before buildNmsMenu runs below, which checks it; if the read
			// throws, it stays false and the error is logged.
			useNms = "true".equals(PropertyManager.getInstance().getValue("use NMS"));
		} catch (Exception e) {
			Logger.logFormattedError(GermanUiStrings.EditPropertyError, new String[]{"use NMS"}, e);
		}
		selfRef = this;
		gestureHandler = new ScanCallback(this, this);
		MemberInfo[] buttons = {summitButton, slopeButton, shadowButton, statButton, sensorButton, button3d, posButton, noneButton, splitVerButton, splitHorButton};
		toolbar = new KeyBindingHandler(this,buttons, 16);
		mapView = new TouchInputAdapter(this, screenWidth, screenHeight);
		buildNmsMenu();
		// Items 2 and 6 start without flag 1; applyMapView and applyRouteView set them again for
		// each map type.
		mapView.removeItemFlags(2, 1);
		mapView.removeItemFlags(6, 1);
		rootMenu = new ConfirmDialogListener(this);
		fileItem = new MenuItem5(MenuItem5.loadIcon("file.png"), GermanUiStrings.SaveLabel, null);
		rootMenu.addItem(fileItem, 0);
		rootMenu.addItem(new MenuItem5(MenuItem5.loadIcon("exit.png"), GermanUiStrings.BackLabel, null), 0);
		AppState.addUnique(this);
		orientationSensor = new ModuleListView(MovementManager.getInstance());
		guidance = new GuidanceHandler();
	}

	@Override
	public void showDialog(boolean active, String label,Callback cmd) {
		// single mode shows one item only: that one takes the dialog's menu, from whichever menu
		// the dialog was opened
		if (active) mapView.setSingleMode(true);
		// The dialog takes over whichever item is selected in the menu pane. Opening saves that
		// item's menu, installs rootMenu, stores the callback and labels the file entry, falling
		// back to the save label when label is null.
		MemberInfo item = getMapView().findItemById(getMapView().getSelectedId());
		if (active) {
			savedMenu = (WheelList) item.getValue();
			item.setValue(rootMenu);
			pendingCallback = cmd;
			fileItem.label = label == null ? GermanUiStrings.SaveLabel : label;
		}
		else if (savedMenu != null && savedMenu != item.getValue()) {
			mapView.setSingleMode(false);
			if (useNms) {
				mapView.addItemFlags(5, 1);
			}
			item.setValue(savedMenu);
		}
	}
	/**
	 * Layout for maps whose type lacks bit 0x10: the track, statistics, 3D and position buttons
	 * are on, the slope, shadow, sensor and summit buttons are off, and the three track entries
	 * are shown.
	 */
	private void applyRouteView() {
		trackButton.setActive(true);
		statButton.setActive(true);
		button3d.setActive(true);
		posButton.setActive(true);
		button3d.removeFlag(2);
		slopeButton.setActive(false);
		shadowButton.setActive(false);
		sensorButton.setActive(false);
		summitButton.setActive(false);
		toolbar.layoutAtCursor();

		// The track menu and its named entries must already exist; addTrackItems installs them on
		// the track button.
		WheelList ins = (WheelList) mapView.getTrackButton().getValue();
		ins.findByName(GermanUiStrings.TrackManagementLabel).setVisible(true);
		ins.findByName(GermanUiStrings.RecordTrackLabel).setVisible(true);
		ins.findByName(GermanUiStrings.DrawTrackLabel).setVisible(true);
		ins.relayout();
		mapView.removeItemFlags(2, 1);
		mapView.addItemFlags(6, 1);
		mapView.addItemFlags(4, 1);
		// With an active screen, the position button gets flag 2 unless it already carries flag
		// 64; otherwise both flags are removed.
		if (currentScreen.isActive()) {
			if (!posButton.hasFlag(64)) {
				posButton.addFlag(2);
			}
		}
		else {
			posButton.removeFlag(2);
			posButton.removeFlag(64);
		}
	}

	/**
	 * Layout for maps with type bit 0x10, the reverse of applyRouteView. It also hides the track
	 * option entry, clears the menu selection, closes and collapses the info bar and resets the
	 * scale bar with factor 0.
	 */
	private void applyMapView() {
		statButton.setActive(false);
		button3d.setActive(true);
		button3d.addFlag(2);
		trackButton.setActive(false);
		posButton.setActive(true);
		slopeButton.setActive(true);
		shadowButton.setActive(true);
		sensorButton.setActive(true);
		summitButton.setActive(true);
		toolbar.layoutAtCursor();

		mapView.clearSelection();
		mapView.addItemFlags(2, 1);
		mapView.removeItemFlags(6, 1);
		mapView.removeItemFlags(4, 1);
		WheelList root= ((WheelList) mapView.getTrackButton().getValue());
		root.findByName(GermanUiStrings.TrackManagementLabel).setVisible(false);
		root.findByName(GermanUiStrings.RecordTrackLabel).setVisible(false);
		root.findByName(GermanUiStrings.DrawTrackLabel).setVisible(false);
		root.findByName(GermanUiStrings.TrackOptionLabel).setVisible(false);
		root.relayout();
		infoBar.close();
		infoBar.setExpanded(false);
		try {
			// A failing scale update is logged, not thrown, so the tab-2 step below still runs.
			scaleHandler.update(currentScreen.getScreen(), 0, currentScreen.getCenter());
		} catch (Exception e) {
			Logger.logErrorWithTrace("setScale",e);
		}
		if (tabIndex == 2) {
			getInputAdapter().play();
			getInputAdapter().postInvalidate();
		}
	}

	/**
	 * Returns true when it falls back to the flat view. Otherwise it returns what handleTouch
	 * reports for the current map. The device counts as unsupported without VFP, with either
	 * screen side under 270, or with SdkVersion 7 or less. Example: a 240x320 screen falls back
	 * unless prop_3d_notsupported is true, which forces 3D. Any exception in these checks, such as
	 * a non-numeric SdkVersion, returns false and changes nothing.
	 */
	public boolean tryEnable3D() {
		boolean result = false;
		try {
			boolean noVfp = !DeviceInfo2.getInstance().hasVfp;
			boolean smallScreen = GameMain.instance.getScreenHeight() < 270 || GameMain.instance.getScreenWidth() < 270;
			boolean oldSdk = Integer.parseInt(AppState.getInstance().getProperty("SdkVersion")) <= 7;
			boolean unsupported = noVfp || smallScreen || oldSdk;
			if (PropertyManager.getInstance().getBoolean("prop_3d_notsupported")) {
				Logger.logLine("User has enabled 3D beta!");
			} else if (unsupported || PropertyManager.getInstance().getInt("perspective") == 1) {
				// stay in the flat view when the device cannot show 3D
				GameMain.pendingFlag = true;
				GameMain.getMainScreen().refresh();
				currentScreen.restartView();
				return true;
			}
		} catch (Exception e) {
			return result;
		}
		GameMain.pendingFlag = false;
		activeRoute = currentScreen.getScreen();
		if (activeRoute != null) {
			result = AppState.getInstance().handleTouch(activeRoute, currentScreen.getCenter(), true);
		} else {
			Dialogs.showMessage(GermanUiStrings.OpenMapsLabel,GermanUiStrings.SelectMapInMenuMessage);
		}
		// Reached whether or not a map was open, so the sensor button gets flag 2 in both cases.
		sensorButton.addFlag(2);
		return result;
	}

	/**
	 * Every path returns true. A non-empty, locked screen hands the center to the active route if
	 * it covers that point. Otherwise it tries the first map from loadMaps(3) that covers the
	 * center, then still hands the active route a null center. AppState is paused only when there
	 * is no active route or something threw.
	 */
	public boolean routeToSelection() {
		boolean b = true;
		if (!currentScreen.isEmpty() && currentScreen.isLocked()) {
			try {
				Coordinate center = currentScreen.getCenter();
				getInputAdapter().pause();
				if (activeRoute != null && activeRoute.supportsLayer(center)) {
					AppState.getInstance().handleTouch(activeRoute, center, false);
					return b;
				}
				MapDescriptor2 sc[] = MapBundle.filterAvailable(MapBundle.loadMaps(3), center);
				if (sc != null && sc.length > 0) {
					AppState.getInstance().handleTouch(sc[0], center, false);
				}
				if (activeRoute != null) {
					AppState.getInstance().handleTouch(activeRoute, null, false);
					return b;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppState.getInstance().pause();
		} else {
			// An empty or unlocked screen just clears the pending flag and restarts the screen's
			// view.
			GameMain.pendingFlag =false;
			currentScreen.restartView();
		}
		return b;
	}

	@Override
	public void showMessage(String info, int color) {
		infoBar.showBanner(info,color);
	}
	@Override
	public void showMessageSticky(String text, int timeOut, boolean s) {
		infoBar.setInfoText(text, timeOut,s);
	}

	@Override
	public String[] getHistoryLines(int idx) {
		return infoBar.getLines(idx);
	}

	protected ModuleListView orientationSensor;
	GuidanceHandler guidance;
	protected boolean useNms;
	protected MenuBar toolbar;
	protected MenuBarPane mapView;
	private WheelList rootMenu;
	private MenuItem5 fileItem;

	@Override
	public void centerOn(Coordinate geoPoint) {
		// Updates the info bar's target and the graph, refreshes a thumbnail in the background
		// only while movement tracking runs, and passes the point to any route observer.
		infoBar.setTarget(geoPoint);
		gestureHandler.redraw();
		if (MovementManager.getInstance().isRunning()) {
			TaskExecutor.execute(new ThumbnailUpdater(this, geoPoint));
		}
		if (this.routeObserver != null) {
			this.routeObserver.setProduct(geoPoint);
		}
		requestRepaint();
	}

	@Override
	public void onActivate() {
		super.onActivate();
		// The observer is added on every activation, while the refresh task is created and added
		// as a listener only once.
		LocationProvider.instance.addObserver(selfRef);
		if (refreshTask == null) {
			refreshTask = new AutoHideTimerTask(this, 8 * 2);
			LocationProvider.instance.addListener(refreshTask);
		}
		guidance.start();
		GameMain.runOnUi(orientationSensor);
		StateListener state = GameMain.getDisplay().getState();
		// The instanceof test also skips a null state.
		if (state instanceof StateListener) {
			state.onIndexChanged(10);
		}
	}

	@Override
	public void setNightMode(boolean val) {
		// setNightMode and isTracking both use the info bar's expanded state, so isTracking
		// returns the last value set here unless applyMapView has collapsed the bar since.
		infoBar.setExpanded(val);
	}

	@Override
	public boolean isTracking() {
		return infoBar.isExpanded();
	}

	public void loadKeyAssign() {
		// Keeps the previous mapping when AppState holds none under "KeyAssign".
		Object obj = AppState.find("KeyAssign");
		if (obj != null) {
			keyAssign = (IntMapper) obj;
		}
	}

	public void setVisibleCount(int ctn) {
		mapView.setVisibleCount(ctn);
	}

	@Override
	public void resize() {
		int width=getWidth();
		int height=getHeight();
		// Every part gets the new size, and the menu pane and toolbar are closed as well.
		panHandler.viewSizeChanged(width, height);
		infoBar.viewSizeChanged(width, height);
		scaleHandler.viewSizeChanged(width, height);
		mapView.viewSizeChanged(width, height);
		mapView.setEnabled(false);
		toolbar.viewSizeChanged(width, height);
		toolbar.setEnabled(false);
		gestureHandler.viewSizeChanged(width, height);
		scrollHandler.viewSizeChanged(width, height);
	}

	public int getToolbarSize() {
		return toolbar.getItemHeight();
	}

	@Override
	public void onEvent(int event, Object eventMessage) {
		// Events 1 and 5 with a non-trivial Track switch the track entries to their close/edit
		// state and refresh the panel on the UI thread. Event 2 switches them back and closes the
		// panel. Events 3 and 4 start or stop the graph manager and the info bar's recording
		// state. Each event, including unknown ones, ends in a repaint.
		switch(event) {
			case 1 :
			case 5: {
				if (eventMessage instanceof Track) {
					Track  segment = (Track)  eventMessage;
					if (!segment.isTrivial()) {
						setTrackActive(false);
						if (GameMain.perspectiveSupported) {
							gestureHandler.getManager().clearState();
							// The graph is rescaled to the pan pane height only when that height
							// is non-zero and perspective is supported.
							if (panHandler.height != 0) {
								gestureHandler.setScale(panHandler.height);
							}
						}
						GameMain.runOnUi(new PanelRefresher2(this, segment));
					}
				}
				break;
			}
			case 2: {
				setTrackActive(true);
				if (panHandler.height != 0 && GameMain.perspectiveSupported) {
					gestureHandler.getManager().clearState();
					gestureHandler.setScale(panHandler.height);
				}
				GameMain.runOnUi(new PanelCloser(this));
				break;
			}
			case 3: {
				gestureHandler.getManager().start(eventMessage);
				infoBar.setRecording(true);
				break;
			}
			case 4: {
				gestureHandler.getManager().stop(eventMessage);
				infoBar.setRecording(false);
				break;
			}
		}
		requestRepaint();
	}
	@Override
	public Object execute(Command cmd) {
		if (cmd == zoomInControl) {
			return null;
		}
		if (cmd == zoomOutControl) {
			return null;
		}
		if (cmd == panControl) {
			return null;
		}
		if (cmd == shiftControl) {
			return null;
		}
		if (cmd == resetControl) {
			return null;
		}
		return null;
	}
	@Override
	public void onResult(Object object) {
		// Compares by identity with the label constants. This matches because addTrackItems,
		// setRecording and setTrackActive store these same string objects as the entries' data.
		if (object ==GermanUiStrings.RecordTrackLabel) {
			guidance.stop();
		} else if (object ==GermanUiStrings.EditTrackLabel) {
			AppState.getInstance().getMapLayer().resumeAll();
		} else if (object ==GermanUiStrings.OpenTrackLabel) {
			AppState.getInstance().getMapLayer().clearAll();
		} else if (object ==GermanUiStrings.CloseTrackLabel) {
			AppState.getInstance().getMapLayer().pauseAll();
			setTrackActive(true);
		} else if (object ==GermanUiStrings.SaveMapAreaLabel) {
			// Needs the current screen's descriptor to be a MapBundle, or the cast fails.
			MapTileDownloader.startDownload((MapBundle)currentScreen.getScreen(), currentScreen.getScore(),currentScreen.getRules(), true, 100);
		} else if (object ==GermanUiStrings.DrawTrackLabel) {
			AppState.getInstance().getMapLayer().reset();
		} else if (object ==GermanUiStrings.RouteSearchLabel) {
			// Route mode starts only when there is a screen and it is not locked.
			if (currentScreen != null && !currentScreen.isLocked()) {
				currentScreen.setRouteMode(true);
			}
		}
	}

	@Override
	public void refreshView() {
		mapView.setEnabled(false);
		toolbar.setEnabled(false);
		dragPending = false;
		requestRepaint();
	}

	/**
	 * Does nothing until addTrackItems has created the record entry. true restores the record
	 * entry and clears the recording marks, and false sets trackButton flag 2 and the info bar's
	 * recording state. Either way the history is flushed.
	 */
	public void setRecording(boolean active) {
		if (recordItem != null) {
			if(active) {
				recordItem.setLabel(GermanUiStrings.RecordTrackLabel);
				recordItem.setIcon(MenuItem5.loadIcon("record_track.png"));
				recordItem.setData(GermanUiStrings.RecordTrackLabel);
				trackButton.removeFlag(2);
				infoBar.setRecording(false);
			} else {
				NavBrowser.instance.showNavigationIfReady();
				trackButton.addFlag(2);
				infoBar.setRecording(true);
			}
			AppState.getInstance().getHistory().flush();
		}
	}

	/**
	 * Swaps the data of the track and edit entries, which decides the onResult branch of their
	 * next tap. Example: after event 1 the track entry carries CloseTrackLabel. Tapping it pauses
	 * the map layer and calls setTrackActive(true), which brings back OpenTrackLabel.
	 */
	public void setTrackActive(boolean active) {
		if (trackItem != null) {
			if(active) {
				trackItem.setLabel(GermanUiStrings.OpenTrackLabel);
				trackItem.setIcon(MenuItem5.loadIcon("track.png"));
				trackItem.setData(GermanUiStrings.OpenTrackLabel);

				editTrackItem.setLabel(GermanUiStrings.DrawTrackLabel);
				editTrackItem.setData(GermanUiStrings.DrawTrackLabel);
			} else {
				trackItem.setLabel(GermanUiStrings.CloseTrackLabel);
				trackItem.setIcon(MenuItem5.loadIcon("close_track.png"));
				trackItem.setData(GermanUiStrings.CloseTrackLabel);

				editTrackItem.setLabel(GermanUiStrings.EditTrackLabel);
				editTrackItem.setData(GermanUiStrings.EditTrackLabel);
			}
			AppState.getInstance().getHistory().flush();
		}
	}
	@Override
	public void onProgress(int progress) {
		// Reports count only while the screen is loading. A report of 0 or over 99 re-arms the
		// banner thread, starting one if none runs. A report of 100 shows a 99% banner, which the
		// thread clears after one or two 1.5 s rounds. A report of 40 shows "(40%)" and sets
		// progressDone, so the thread leaves that banner in place.
		if (currentScreen != null && currentScreen.isLoading()) {
			if (progress == 0 || progress > 99) {
				progressRunning = true;
				progressDone = false;
				if (progress >= 100) {
					infoBar.showBanner(GermanUiStrings.LoadMapsLabel+" (99%)", 1);
				}
				if (progressThread == null) {
					progressThread = new ProgressMessageThread(this);
					progressThread.start();
				}
			} else {
				progressDone = true;
				infoBar.showBanner(GermanUiStrings.LoadMapsLabel+"("+progress+"%)", 1);
			}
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
	public void buildNmsMenu() {
		// Without NMS the item 5 menu is only hidden. With NMS its menu is created when missing,
		// then filled from the loaded messages. A load error is logged, and relayout still runs.
		if (useNms) {
			mapView.addItemFlags(5, 1);
			WheelList xms =  (WheelList) mapView.findItemById(5).getValue();
			if (xms == null) {
				xms = new SelectionListener(this);
				mapView.findItemById(5).setValue(xms);
			}
			try {
				NmsMessage[] nms = NmsMessage.loadWithFlags(256);
				// Existing entries are cleared first only when the menu's selected index is not
				// -1.
				if (xms.getSelectedIndex() != -1) {
					xms.clearChildren();
				}
				if (nms != null) {
					final int l = nms.length;
					for (int i = 0; i < l; i++) {
						// Only messages with both flag 256 and flag 512 set get an entry.
						if (!nms[i].isFlag256() || !nms[i].isFlag512())
							continue;
						xms.addEntry(IconLoader.loadIconFallback("a_enms.png"), nms[i].getName(), nms[i]);
					}
				}
				if (xms.getSelectedIndex() == -1) {
					xms.addEntry(IconLoader.loadIconFallback("a_enms.png"),GermanUiStrings.CreateHelpCallLabel, null);
				}
				xms.addEntry(IconLoader.loadIconFallback("a_nms.png"),GermanUiStrings.SendPositionLabel, null);
				xms.addEntry(IconLoader.loadIconFallback("file.png"), GermanUiStrings.NmsManagementLabel, null);
			} catch (Exception e) {
				Logger.logErrorWithTrace("NMS not found!",e);
			}
			xms.relayout();
		} else {
			mapView.removeItemFlags(5, 1);
		}
	}
	protected void showDetails(Coordinate mapPosition) {
		ConnectionDialog.openAt(new ResetRunnable(this),mapPosition).redraw();
	}

	/**
	 * Installs the menu on the track button. The open, draw and record entries are created on the
	 * first call and the same objects are re-added later, so setRecording and setTrackActive keep
	 * changing the live entries. The route search entry is created anew on each call.
	 */
	public void addTrackItems(WheelList trackMenu) {
		mapView.getTrackButton().setValue(trackMenu);
		if (trackItem == null) {
			trackItem = (MenuItem5) trackMenu.addEntry(GermanUiStrings.OpenTrackLabel, "track.png",TaskQueue.EMPTY, this, GermanUiStrings.OpenTrackLabel);
		} else {
			trackMenu.addEntryObject(trackItem);
		}
		if (editTrackItem == null) {
			editTrackItem =  (MenuItem5) trackMenu.addEntry(GermanUiStrings.DrawTrackLabel,"edit_track.png", TaskQueue.EMPTY, this, GermanUiStrings.DrawTrackLabel);
		} else {
			trackMenu.addEntryObject(editTrackItem);
		}
		if (recordItem == null) {
			recordItem =  (MenuItem5) trackMenu.addEntry(GermanUiStrings.RecordTrackLabel, "record_track.png", TaskQueue.EMPTY, this, GermanUiStrings.RecordTrackLabel);
		} else {
			trackMenu.addEntryObject(recordItem);
		}
		trackMenu.addEntry(GermanUiStrings.RouteSearchLabel, null, TaskQueue.EMPTY, this, GermanUiStrings.RouteSearchLabel);
		trackMenu.relayout();
	}
	public MenuBarPane getMapView() {
		return mapView;
	}

	/**
	 * The screen the map is shown on: the current map and this layer over it are put on the app's
	 * main screen, which is returned.
	 */
	public Displayable getScreen() {
		if (currentScreen != null) {
			currentScreen.show();
		}
		show();
		return GameMain.getMainScreen();
	}

	public void show() {
		update();
	}
	@Override
	public void applyStyle(MapStyle screen, boolean newDraw) {
		// onProgress(0) runs before the early return, so a loading screen re-arms the progress
		// banner thread even when nothing else changes.
		MapDescriptor2 sc = screen.getScreen();
		onProgress(0);
		// Skipped when the same screen shows the same map and no redraw is asked for.
		if (this.currentScreen == screen && lastRoute == sc && !newDraw) {
			return;
		}
		this.currentScreen = screen;
		currentScreen.setLevel(toolbar.getItemHeight());
		// A null map still replaces currentScreen and sets its level, but nothing else is updated.
		if (sc != null){
			scaleHandler.update(sc, 1, currentScreen.getCenter());
			MapBundle mb = (sc instanceof MapBundle ?(MapBundle) sc:null);
			if (mb != null && !newDraw) {
				// Download progress is followed for maps with type bit 4 or 0x10. For other maps
				// the listener is cleared, but only when a connection instance already exists.
				if ((mb.type & 4) != 0 || (mb.type & 0x10) != 0) {
					HttpConnection2.getInstance().setProgressListener(this);
				} else if (HttpConnection2.instance != null) {
					HttpConnection2.getInstance().setProgressListener(null);
				}
			}
			// With newDraw true the zoom menu, the progress listener and the layout stay as they
			// are; only the scale bar, toolbar and lastRoute are updated.
			if (!newDraw) {
				mapView.showZoomMenu(sc);
				if ((sc.type & 0x10) != 0) {
					applyMapView();
				} else {
					applyRouteView();
				}
			}
			toolbar.setEnabled(false);
			lastRoute = sc;
			requestRepaint();
		}
	}
	public Coordinate getSelectedPoint() {
		return selectedPoint;
	}
	@Override
	public void onLocationUpdate(LocationProvider provider ,LocationInfo freshPos) {
		if (provider == null) return;
		int gpsState = provider.getState();
		// A repaint is needed when the info bar reports a satellite change or while the graph
		// module is shown.
		boolean dirty = infoBar.onSatelliteChanged(gpsState, freshPos) || gestureHandler.isEnabled();
		switch(gpsState) {
		case 1:
		case 4:
			if (freshPos != null) {
				this.selectedPoint = freshPos.getPosition();
			}
			if(currentScreen.isActive()){
				MovementManager.getInstance().onTrackFix(freshPos);
				if (routeObserver != null) {
					// If freshPos was null this passes the previous position.
					routeObserver.setProduct(selectedPoint);
				}
			}
			// In states 1 and 4 an unready map gets no update and no repaint.
			if (!currentScreen.isMapReady())
				return;
			break;
		default:
			this.selectedPoint = null;
			break;
		}
		currentScreen.onLocationUpdate(provider,freshPos);
		if (dirty) {
			requestRepaint();
		}
	}
	@Override
	public int getPriority() {
		return 0;
	}
	@Override
	public String toString() {
		return "GuiLayer "+currentScreen;
	}
	public void setDetail(int detailLevel) {
		currentScreen.setMapScale(detailLevel);
	}
	public void stopScreen() throws InterruptedException{
		// stopScreen stops the current screen, while startScreen below pauses it.
		currentScreen.stop();
	}

	public void startScreen(){
		currentScreen.pause();
	}
	@Override
	public void setTab(int id) {
		tabIndex = id;
	}

	/** Clears the banner line of the info bar. */
	@Override
	public void clearScreen() {
		infoBar.showBanner((String) null, 1);
		requestRepaint();
	}

	/**
	 * While a map area dialog loads tiles (true), its own gauges show the progress instead of
	 * this layer's banner.
	 */
	@Override
	public void setGpsEnabled(boolean enabled) {
		suspendProgress(enabled);
	}
	public void updateOverlayState() {
		// The overlay panel over the map is visible only while the canvas holder is closed and the
		// menu pane is hidden.
		GameMain.getDisplay().getState().onVisibilityChanged(getLayerValue() == null && !mapView.isEnabled());
	}
	public void setMapCompass(boolean value) {
		StateListener state = GameMain.getDisplay().getState();
		if (state instanceof StateListener) {
			state.onFocusChanged(value);
		}
	}
	@Override
	public boolean onTouchDown(int x, int y) {
		// When the menu pane is closed, the press is offered in turn to the scroll group, the info
		// bar, the graph, the pan pane, the toolbar, the status icon and the scale bar's sides.
		// The first one that takes it ends the search. When the menu pane is open, the press is
		// always handled.
		refreshTask.start();
		currentScreen.onTouch(x,y);
		boolean handled = false;
		if (!mapView.isEnabled()) {
			if(scrollHandler.mousePressed(x, y)) {
			 	handled = true;
			 } else if (infoBar.mousePressed(x, y)) {
				handled = true;
			} else if (gestureHandler.isInGraph(x, y)) {
				// The first tap on the graph only enables it; later ones reach the graph as
				// presses.
				if (!gestureHandler.isEnabled()) {
					gestureHandler.setEnabled(true);
				} else {
					gestureHandler.mousePressed(x, y);
				}
				handled = true;		
			} else if (panHandler.contains(x, y)) {
				CanvasEffects.hapticFeedback();
				if (gestureHandler.isEnabled()) {
					gestureHandler.setEnabled(false);
					pendingOverlay = true;
					statButton.removeFlag(2);
				}
				mapView.clearSelection();
				toolbar.setEnabled(true);
				mapView.setEnabled(true);
				suppressEvent = true;
				handled = true;
			} else if (toolbar.hitTest(x, y)) {
				if (!toolbar.isEnabled()) {
					CanvasEffects.hapticFeedback();
					toolbar.setEnabled(true);
					suppressEvent = true;
				} else {
					toolbar.mousePressed(x, y);
				}
				handled = true;
			} else if (infoBar.isInStatusIcon(x, y)) {
				// Example: taps at 0 ms and 1200 ms activate the screen, and lastTapTime goes back
				// to 0 so a third tap starts over. Taps at 0 ms and 2000 ms show the position info
				// twice.
				if (!toolbar.isEnabled()) {
					long time = System.currentTimeMillis();
					if (time - lastTapTime < 1500) {
						setScreenActive(true);
						lastTapTime = 0;
					} else {
						CanvasEffects.hapticFeedback();
						lastTapTime = time;
						LocationInfo gps = infoBar.getSelectedSatellite();
						final String info = gps != null ? "\n"+GermanUiStrings.SatellitesLabel+" "+ gps.getSatellites() : null;
						// The GPS position is used only while there is no screen or the screen is
						// active; otherwise the map center is looked up in the background.
						Coordinate position = gps != null && (currentScreen == null || currentScreen.isActive())?gps.getPosition():null;
						if (position != null) {
							Dialogs.showMessage(GermanUiStrings.PositionInfosLabel,position.toLabeledString()+info);
						}
						else if (currentScreen != null && position == null) {
							final Coordinate mapPosition = currentScreen.getCenter();
							final String info2 = info == null ? "":info;
							if (mapPosition != null)
								TaskExecutor.execute(new CacheLoadTask(this, mapPosition, info2));
						}
						restartTimer(1000, 750);
					}
				}
				handled = true;
			} else {
				final int side = scaleHandler.sideAt(x, y);
				// A side of the scale bar starts the archive task only while the screen is
				// loading; any other press that hits nothing closes the toolbar.
				if (side != 0 && currentScreen != null && currentScreen.isLoading()) {
					CanvasEffects.hapticFeedback();
					new ArchiveTask(this,GermanUiStrings.CommandsKeysLabel,side).start();
					handled = true;
				} else if (toolbar.isEnabled()) {
					toolbar.setEnabled(false);
				}
			}
		} else {
			if (toolbar.hitTest(x, y)) {
				CanvasEffects.hapticFeedback();
				if (toolbar.isEnabled()) {
					toolbar.mousePressed(x, y);
					mapView.setEnabled(false);
				} else {
					toolbar.setEnabled(true);
					suppressEvent = true;
				}
			} else if (gestureHandler.isInGraph(x, y)) {
				if (!gestureHandler.isEnabled()) {
					gestureHandler.setEnabled(true);
				} else {
					gestureHandler.mousePressed(x, y);
				}
			} else {
				toolbar.setEnabled(false);
				// A hit on a scrollable menu pane closes it at once; otherwise the release decides
				// through dragPending.
				if (mapView.mousePressed(x, y)) {
					if (mapView.isScrollable()) {
						mapView.setEnabled(false);
					} else {
						dragPending = true;
					}
				}
			}
			handled = true;
		}
		// A press nobody took closes the menu pane and toolbar and clears the banner line.
		if (!handled) {
			mapView.setEnabled(false);
			toolbar.setEnabled(false);
			if (infoBar.hasLine(1)) {
				infoBar.showBanner((String) null, 1);
			}
		}
		updateOverlayState();
		requestRepaint();
		return handled;
	}
	@Override
	public boolean onTouchUp(int x, int y) {
		cancelTimer();
		infoBar.setTarget(currentScreen.getCenter());
		boolean reset = false;
		// A press that only opened something leaves its release unhandled. Otherwise the release
		// goes to the scroll group, the graph, an open toolbar or an open menu pane, in that
		// order.
		if (!suppressEvent) {
			if (scrollHandler.mouseReleased(x, y)) {
				reset = true;
			} else if (gestureHandler.isEnabled() && gestureHandler.mouseReleased(x, y)) {
				reset = true;
			} else if (toolbar.isEnabled()) {
				boolean flag = toolbar.mouseReleased(x, y);
				if (!flag) {
					toolbar.setEnabled(false);
				} else {
					// The toolbar stays open only when it handled the release.
					toolbar.setEnabled(true);	
				}
				reset = true;
			} else if (mapView.isEnabled()) {
				if (dragPending) {
					dragPending = false;
					// Squared distance from the press point. Example: a release 8 px right and 8
					// px down gives 128, which is under 200, so it counts as a tap and closes the
					// pane. A 10/10 move gives 200 and is passed on as a release.
					if (200 > MathUtils.distanceSquared(x, y,
							pointer.startX,
							pointer.startY)) {
						mapView.setEnabled(false);						
					} else {						
						mapView.mouseReleased(x, y);
					}
				} else {
					if (mapView.mouseReleased(x, y)) {
						mapView.setEnabled(false);
					}
				}
				reset = true;
			}
			// Brings back the graph hidden by the press once the menu pane is closed.
			if (this.pendingOverlay && !mapView.isEnabled()){
				gestureHandler.setEnabled(true);
				pendingOverlay = false;
				statButton.addFlag(2);
			}
			updateOverlayState();
			requestRepaint();
		} else {
			suppressEvent = false;
		}
		return reset;
	}

	@Override
	public boolean onTouchMove(int x, int y) {
		boolean moved = false;
		// More than 2500 squared means over 50 px from the press point. A far drag that the graph
		// and menu pane do not take closes the pane, unless it is animating.
		boolean farAway = 2500 < MathUtils.distanceSquared(pointer.startX, pointer.startY, x, y);
		boolean gh = gestureHandler.isEnabled();
		// Returns true only for moves inside an enabled graph or over an open toolbar.
		if (farAway && !gh && !mapView.pointerDragged(x, y)) {
			if (!mapView.animating) {
				mapView.setEnabled(false);
			}
			dragPending = false;
		} else if (gh) {
			if (gestureHandler.isInGraph(x, y)) {
				gestureHandler.isOnSlider(x, y);
				moved = true;
			}
		} else if (toolbar.isEnabled() && toolbar.hitTest(x, y)) {
			moved = true;
		}
		return moved;
	}
	@Override
	public void paint(CanvasPainter paint) {
		paintLayers(paint);
	}
	public void paintLayers(CanvasPainter g) {
		// Drawing order is bottom to top. The scale bar and pan pane appear only with no menu
		// pane, animation or graph, and the scale bar also needs the screen's overlay. The info
		// bar appears only when the toolbar draws nothing. Any Throwable is logged instead of
		// leaving paint.
		try {
			scrollHandler.draw(g);
			boolean isOverlay = mapView.isEnabled();
			boolean isContainer = !isOverlay && !mapView.animating && !gestureHandler.isEnabled();
			if (currentScreen != null) {
				final RouteSettings screen = currentScreen.getOverlay();
				if (screen != null && isContainer) {
					scaleHandler.draw(g);
				}
			}
			if(isContainer) {
				panHandler.draw(g);
			}
			if (!toolbar.draw(g)) {
				infoBar.draw(g);
			}
			if (isOverlay) {
				mapView.draw(g);
			}
			// An enabled graph is drawn over everything else, with the pan pane and scale bar
			// drawn again on top.
			if(gestureHandler.isEnabled()) {
				gestureHandler.draw(g);
				panHandler.draw(g);
				scaleHandler.draw(g);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Logger.logErrorWithTrace(GermanUiStrings.MapPaintError,e);
		}
	}

	@Override
	public boolean onKeyPressed(int code) {
		boolean handled = false;
		boolean result = true;
		refreshTask.start();
		// Keys that keyAssign maps to a non-zero value return true without being handled here.
		if (keyAssign == null || keyAssign.map(code) == 0) {
			int keyCode =toGameAction(code);
			if (mapView.isEnabled()) {
				if (mapView.handleKey(keyCode, code) >= 0) {
					mapView.setEnabled(false);
				}
				infoBar.showBanner((String) null, 1);
				handled = true;
			} else if (keyCode == 8) {
				if (!currentScreen.isPlaying() && !currentScreen.isBusy()) {
					if (DeviceInfo2.isVendor(5)) {
						mapView.setEnabled(true);
						mapView.setCleared(true);
					} else if (infoBar.hasLine(1)) {
						infoBar.showBanner((String) null, 1);
					} else {
						infoBar.showBanner(currentScreen.getCenter().toStringWithAltitude(), 1);
					}
					lastPressTime = 0;
					restartTimer(1000, 750);
					handled = true;
				}
			} else if (code == -6 || code == -7) {
				if (gestureHandler.isEnabled()) {
					gestureHandler.setEnabled(false);
					pendingOverlay = true;
					statButton.removeFlag(2);
				}
				mapView.setEnabled(true);
				if (DeviceInfo2.isVendor(5)) {
					mapView.resetToStart();
				} else {
					mapView.setCleared(true);
				}
				infoBar.showBanner((String) null, 1);
				handled = true;
			}
			updateOverlayState();
			if (!handled) {
				infoBar.showBanner((String) null, 1);
			} else {
				requestRepaint();
			}
			result = handled;
		}
		return result;
	}

	@Override
	public boolean onKeyReleased(int code) {
		cancelTimer();
		infoBar.setTarget(currentScreen.getCenter());
		return  mapView.isEnabled();
	}

	public int getLevel() {
		// Falls back to level 1 while no screen is set.
		return currentScreen != null ? currentScreen.getZoomLevel() : 1;
	}
	@Override
	public void setZoom(float scale) {
		try {
			scaleHandler.update(currentScreen.getScreen(), scale,currentScreen.getCenter());
		} catch (Exception e) {
			Logger.logErrorWithTrace("setScale",e);
		}
		requestRepaint();
	}
	public void stopTimerTask() {
		// Cancels the whole Timer and drops the task reference; finalize calls this.
		if (timer != null) {
			timer.cancel();
			timerTask = null;
		}
	}
	/**
	 * Passes sample offset 0. A new task is made only when none is pending, so a second call
	 * before cancelTimer keeps the first task.
	 */
	protected void restartTimer(int waitTime, int interval) {
		startTimer(waitTime, interval, 0);
	}
	protected void startTimer(int waitTime, int interval, int sampleOffset) {
		if (timer == null)
			timer = new Timer();
		if (timerTask == null) {
			timerTask = new DelayedTaskTimer(this, waitTime, interval, sampleOffset);
		}
	}
	/**
	 * Returns true only when a task existed and was cancelled, which also triggers a repaint; key
	 * and touch releases call this first.
	 */
	protected boolean cancelTimer() {
		boolean cancelled = false;
		if (timerTask != null && timer != null) {
			timerTask.cancel();
			timerTask = null;
			requestRepaint();
			cancelled = true;
		}
		return cancelled;
	}
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		stopTimerTask();
	}
	@Override
	public int getValue() {
		return 2;
	}
}
