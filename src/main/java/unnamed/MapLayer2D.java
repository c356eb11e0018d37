/*
 * Shows a two-dimensional map and keeps its overlays, input and location updates in step. Opening
 * a map runs through showMap, openMap and applyMap. These choose the current map or atlas, close
 * the old projection, create the map layer and its panes the first time, position the view and
 * push the zoom level to every pane. Location fixes arrive in onLocationUpdate and are projected,
 * centred and flagged. Touch, drag and key handlers route input to the selection rectangle, route
 * search, track pane or map layer, and drawLayer paints all of them in a fixed order. The fields
 * mapClosed, projection, layer and syncCount are shared by all paths: closeMap and applyTrack wait
 * on syncCount until a running location update has left.
 */
package unnamed;

import java.util.Timer;

import fendelor.map.RouteSearch;

public class MapLayer2D extends Controller implements StringListener, MapController, ProgressListener, MapStyle {

	/**
	 * While set by moveDown (and until moveUp clears it), a location update does its work but does
	 * not request a repaint.
	 */
	private boolean skipRedraw;
	private boolean rotationLocked;
	/**
	 * Set by applyTrack for the time it replaces the track, so that location updates return early.
	 * It is cleared again at the end of applyTrack, applyMap and pause.
	 */
	private boolean skipUpdate;
	/**
	 * Set when a touch has moved more than 50 pixels or the reticle was switched off. onTouchUp
	 * consumes it to decide between a pan and a tap.
	 */
	private boolean dragRequested;
	/**
	 * Set by every drag callback and cleared on touch down. A touch-up with the reticle on and no
	 * drag in between unlocks follow mode.
	 */
	private boolean interacting;
	/**
	 * True from the start of a pan animation until the next touch down, which stops that
	 * animation.
	 */
	boolean flinging;
	/**
	 * Last state passed to setGpsOutside, so the outside-map message is only shown or cleared when
	 * the state changes.
	 */
	private boolean gpsOutside;

	/**
	 * Map rotation in degrees. Both 0 and 360 count as unrotated in every check.
	 */
	int heading;

	/**
	 * Compass level saved on a touch-up that unlocks follow mode. onReticleChanged restores it
	 * only when it is 1.
	 */
	private int savedMode;
	/**
	 * Provider state of the previous location update. A low-quality fix right after state 1 leaves
	 * the update early.
	 */
	private int lastEvent;
	/**
	 * Moved by one per centred fix and kept within -5..5: it is decremented only while at least -4
	 * and incremented only while at most 4. Its sign chooses which invertColor case sets
	 * targetAngle in drawLayer.
	 */
	private int tiltLevel;
	RouteUpdater routeUpdater;
	TileElevationLoader elevationLoader;
	protected PathView pathView;
	boolean zoomPending;
	private Track lastTrack;
	protected PoiDrawingPane poiPane;
	protected TrackPane trackPane;
	protected LogoView layer;
	protected boolean onTrack;
	protected Coordinate currentPoint;
	protected Coordinate targetPoint;
	protected MapDescriptor2 currentMap;
	protected MapDescriptor projection;
	protected float zoomScales[];
	protected RepeatTask repeatTask;
	/**
	 * True until applyMap opens a map and again after closeMap. Most input handlers and location
	 * updates return early while it is set.
	 */
	boolean mapClosed = true;
	/**
	 * Count of location updates in progress. onLocationUpdate returns when it is above zero, so it
	 * is 0 or 1 there; closeMap and applyTrack wait for it to drop to zero.
	 */
	private int syncCount = 0;
	MapLayer2D self = this;
	/**
	 * Re-entry guard for refreshOnce.
	 */
	private boolean redrawing = false;
	private int frameCount = 3;
	private int[] lastDragPixel = new int[2];
	private int[] lastPressPixel = new int[2];
	/**
	 * Guarded by setTransitioning; while true, applyMap returns false and key presses are
	 * swallowed.
	 */
	protected boolean transitioning = false;
	/**
	 * -1 means no pending value. Above -1, drawLayer hands it to the scroller's setSpeed instead
	 * of animating the heading; setLocked resets it.
	 */
	float pendingScale = -1;
	private int retryCount = 0;
	/**
	 * Heading target for snapping the rotation, or -1 when no track cursor supplies one. drawLayer
	 * sets it from the track pane's heading.
	 */
	private int targetAngle = -1;

	public boolean flagged = false;
	private boolean autoPosition = true;

	public Object identity = new Object();
	Runnable refreshTask = new DeferredRefresh(this);
	public int currentIndex = -1;
	MapScreen screen;
	protected Timer timer;

	RouteFetchTask routeFetch;
	protected Logo logo;
	protected ReticlePane reticlePane;
	protected ReticleController reticleController;
	protected MapRectangle rectangle;
	protected RouteSearch routeSearch;
	/**
	 * Determines the display size first, because the logo overlay and map bounds are built from
	 * it. When the display is not full, positive screen sizes stored on MapView2 take precedence
	 * over the view's own size.
	 */
	public MapLayer2D(MapScreen screen2) {
		super();
		initDisplay();
		this.screen = screen2;
		timer = new Timer();
		routeFetch = new RouteFetchTask(this);

		int height = this.getHeight();
		int width = this.getWidth();
		if (!GameMain.fullDisplay) {
			height = (MapView2.screenHeight > 0) ? MapView2.screenHeight
					: height;
			width = (MapView2.screenWidth > 0) ? MapView2.screenWidth : width;
		}
		MapView2.updateMapBounds(width, height, null);
		MapSymbols.setMode(DeviceInfo2.getInstance().layoutMode(width, height));
		logo = new OverlayAdapter(this, "l_logo.png", null, width, height);
		reticlePane = new ReticlePane(this);
		// The reticle controller must exist before registerAutoPositionMode runs, because accept
		// calls setTimerRunning on it.
		reticleController = this.createLayerListener();
		rectangle = new SearchCallback(this,this);
		this.routeSearch = new RouteSearchCallback(this, this);

		CompassHeading.setCompassEnabled(false);
		registerAutoPositionMode();
	}

	public TrackPane getOverlay() {
		return trackPane;
	}

	/** {@inheritDoc} */
	@Override
	public void onDone() {
		requestRepaint();
	}

	/** {@inheritDoc} */
	@Override
	public void onMessage(final String s) {

		// The message is handed to the UI thread as a task, so this listener may be called from
		// any thread.
		GameMain.runOnUi(new SendTextTask(this, s));
	}

	public void setRouteUpdater(RouteUpdater updater) {

		routeUpdater = updater;
	}

	@Override
	public boolean isShowingMap() {

		return projection != null && !mapClosed;
	}

	@Override
	public boolean hasValue() {

		return !isShowingMap();
	}

	@Override
	public MapDescriptor2[] getLayers() {

		MapDescriptor2[] array = { currentMap };
		return array;
	}

	@Override
	public void redraw() {

		requestRepaint();
	}

	private int[] projectPoint(Coordinate coordinate) {

		// Returns null when the map is closed or there is no coordinate; otherwise it returns the
		// checked projection. onLocationUpdate reads a null result as a fix outside the map.
		return mapClosed || coordinate == null ? null : projection
				.toXyPointChecked(coordinate);
	}

	public void applyCenter(int[] pixel, Coordinate coor) {

		// Moves the layer to the pixel if it can; otherwise it only stores the coordinate as the
		// target and lets the layer project it.
		if (!tryMoveToPixel(pixel)) {
			setPointAndProject(coor);
		}
	}

	@Override
	public void handleTap(ViewKind button,Coordinate current) {
		this.reticleController.onEnter(button);
		this.centerOnPoint(current);
	}
	protected void centerOnPoint(Coordinate current2) {
		setPointAndProject(current2);
	}

	public int[] setPointAndProject(Coordinate coordinate) {

		try {
			// The target is stored before the layer check, so it is kept even when no layer exists
			// yet and null is returned.
			targetPoint = coordinate;
			if (layer != null) {
				return layer.toPixels(coordinate);
			}
		} catch (Exception exception) {
			Logger.showError(GermanUiStrings.SetLocationError, exception);
		}
		return null;
	}

	public boolean tryMoveToPixel(int[] pixel) {

		boolean b = false;
		try {
			// Any exception here, including one from a missing layer, is logged and reported as
			// false. applyCenter then falls back to setPointAndProject.
			b = layer.tryMoveTo(pixel[0], pixel[1]);
		} catch (Exception exception) {
			Logger.showError(GermanUiStrings.SetLocationError, exception);
		}
		return b;
	}

	@Override
	public int[] toPixel(Coordinate coordinate) {

		try {
			// Delegates to the elevation loader's heightRange. It returns null when no loader was
			// created in applyMap or when the call throws.
			if (elevationLoader != null) {
				return elevationLoader.heightRange(coordinate);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	public TileElevationLoader getBoardState() {

		return elevationLoader;
	}

	@Override
	public Coordinate getCenter() {

		// While the reticle is off, the layer's defined geo point replaces targetPoint. With the
		// reticle on, targetPoint keeps the last fix instead.
		if (layer != null) {
			Coordinate current = layer.getGeoPoint();
			if (!reticleController.isOn() && current != null
					&& current.isDefined()) {
				targetPoint = current;
			}
		}
		return targetPoint;
	}

	@Override
	public void setRouteMode(boolean enabled) {

		// Route search is only switched at zoom level 1; at any other zoom level the call is
		// ignored. Loading the native library is best-effort, and both exceptions and link errors
		// are discarded.
		if (getZoomLevel() == 1) {
			routeSearch.setEnabled(enabled);
			if (enabled) {
				try {
					System.loadLibrary("map3d");
				} catch (Exception | UnsatisfiedLinkError e) {
				}
				AppState.getInstance().getMapView().redraw();
			}
			screen.showDialog(enabled, "Suchen", new TourSearchListener(this));
			requestRepaint();
		}
	}

	public void setRouteActive(boolean enabled) {

		if (getZoomLevel() == 1) {
			// Same pattern as setRouteMode, but it switches the selection rectangle, passing a
			// different second argument than setAltRouteMode.
			rectangle.setEnabled(enabled, -1862303744);
			screen.showDialog(enabled, GermanUiStrings.DeleteLabel,
					new RouteListener(this));
			requestRepaint();
		}
	}

	public void setAltRouteMode(boolean enabled) {

		if (getZoomLevel() == 1) {
			rectangle.setEnabled(enabled, 0);
			screen.showDialog(enabled, GermanUiStrings.SaveMenuLabel,
					new AltRouteListener(this));
			requestRepaint();
		}
	}

	public Coordinate[] getRouteLayers() {

		// The two corners of the selection rectangle, first then second.
		return new Coordinate[] { rectangle.getFirstPoint(),
				rectangle.getSecondPoint() };
	}

	@Override
	public boolean hasPosition() {

		return onTrack;
	}

	public void setGpsOutside(boolean flag, Coordinate coordinate) {
		// The message slot is only touched on a change; repeated calls with the same flag do
		// nothing.
		if (gpsOutside != flag) {
			if(flag ){
				screen.showMessage(GermanUiStrings.GpsOutsideMapMessage, 1);
			} else {
				screen.showMessage(null, 1);
			}
			gpsOutside = flag;
		}
	}

	@Override
	public void onLocationUpdate(LocationProvider provider,
			LocationInfo locationInfo) {

		// Updates without a provider are ignored entirely. The provider is polled before its state
		// is read.
		if (provider != null) {
			provider.onPoll();
			int providerState = provider.getState();
			Coordinate coordinate = null;

			if (locationInfo != null) {
				coordinate = locationInfo.getPosition();
			}

			int[] pixel = projectPoint(coordinate);
			boolean inRange = pixel != null;
			// targetPoint is only moved for fixes that project onto the open map.
			if (inRange) {
				targetPoint = coordinate;
			}
			// With the map closed and no track update running, only the outside-map message is
			// cleared.
			if (!skipUpdate && mapClosed) {
				setGpsOutside(false, null);
				return;
			}
			// Admits at most one update at a time, and none while there is no layer, the map is
			// closed or a track is being applied. The counter taken here is released in the
			// finally block.
			synchronized (this) {
				if (syncCount > 0)
					return;
				if (layer == null)
					return;
				if (mapClosed || skipUpdate)
					return;
				syncCount++;
			}
			try {
				reticleController.onEvent(providerState, inRange, locationInfo);

				// States 1 and 4 handle a fix, 2 drops the on-map state, and 3 additionally resets
				// the compass, lays the map out again and discards fetched routes. Other states
				// only update lastEvent and repaint.
				switch (providerState) {
				case 1:
				case 4:
					if (coordinate != null) {
						onTrack = inRange;
						boolean navigating = screen.isTracking();
						if (navigating) {
							trackPane.setZoomLevel2(locationInfo.getQuality());
						}
						if (!onTrack) {
							setGpsOutside(true, coordinate);
						} else {
							setGpsOutside(false, coordinate);
						}

						// When this state value is reported right after state 1, the break below
						// leaves the switch. It skips the compass reset, the centring and the
						// position-button flags, though the outside-map message was already
						// updated.
						boolean lowQuality = locationInfo.getState() == 131072;
						if (onTrack && navigating) {
							String[] arr = screen.getHistoryLines(1);
							if (lowQuality) {
								if (lastEvent == 1) {
									break;
								}
								screen.showMessage(
										GermanUiStrings.PositionWithNetworkLabel,
										1);
							} else if (arr != null
									&& (arr[0] == GermanUiStrings.PositionWithNetworkLabel)) {
								screen.showMessage(null, 1);
							}
						}
						// A fix off the map stops any compass rotation and lays the map out again.
						if (!onTrack) {
							CompassHeading.setMode(0);
							layer.onLayout();
						}

						// Only in follow mode (reticle on) does a fix that lies on the map
						// recentre it. tiltLevel then steps toward the side given by the track
						// pane's invertColor.
						if (pixel != null && reticleController.isOn()) {
							applyCenter(pixel, coordinate);
							if (trackPane != null) {
								if (trackPane.invertColor) {
									if (tiltLevel >= -4) {
										tiltLevel--;
									}
								} else {
									if (tiltLevel <= 4) {
										tiltLevel++;
									}
								}
							}

							boolean activeAlert = NavigationLayer2.posButton
									.hasFlag(2);
							boolean me = NavigationLayer2.posButton
									.hasFlag(64);
							// Flag 2 is added only when neither flag 2 nor flag 64 is set, so an
							// existing flag 64 is kept.
							if (!activeAlert && !me) {
								NavigationLayer2.posButton
										.addFlag(2);
							}
						}
					}
					break;
				case 2:
					setGpsOutside(false, null);
					onTrack = false;
					trackPane.setZoomLevel2(-1);
					break;
				case 3:
					setGpsOutside(false, null);
					onTrack = false;
					trackPane.setZoomLevel2(-1);
					CompassHeading.setMode(0);
					layer.onLayout();
					routeFetch.routes = null;
					break;
				default:
					break;
				}

				lastEvent = providerState;
				if (!skipRedraw) {
					requestRepaint();
				}
			} catch (RuntimeException e) {
				throw e;
			} finally {
				// Releases the update counter even on an exception and wakes a closeMap or
				// applyTrack waiting on it.
				synchronized (this) {
					syncCount--;
					notify();
				}
			}
		}
	}

	@Override
	public int getPriority() {

		return 0;
	}

	public void onTouchCancel(int dx, int dy) {

	}

	public int getDefaultState(int aScreen) {

		return 0;

	}

	public void onRegionChanged(int l, int m, int k, int h, int n) {

	}

	@Override
	public void setDestination(TrackPoint trackPoint, boolean forceRender) {

		currentPoint = trackPoint;
		// A null point centres the layer at grid 0,0.
		if (trackPoint == null) {
			centerAt(0, 0, forceRender);
		} else {
			centerAt(trackPoint.gridX, trackPoint.gridY, forceRender);
		}
	}

	public void centerAt(int x, int y, boolean b) {

		if (layer != null) {
			layer.scrollTo(x, y, b);
		}
	}

	@Override
	public boolean isVisible() {

		return reticleController != null ? reticleController.isOn() : false;
	}

	@Override
	public void showTrack(Track model) {

		// Shows the track with route fetching allowed; focusTrack uses the same call without
		// fetching.
		applyTrack(model, false, true);
	}

	@Override
	public void focusTrack(Track model) {

		applyTrack(model, false, false);
		// "Edit Track": the open track is edited on the track pane
		TaskExecutor.execute(new DrawTrackTask(this));
	}

	public boolean isNavigating() {

		// Reports editing on the track pane, and false until applyMap has created the pane.
		return trackPane != null && trackPane.isEditing();
	}

	void runAfterTrackLoad(Runnable runnable) {

		if (trackPane != null) {
			// The runnable is started in a task only while the track pane is editing; otherwise it
			// is dropped.
			if (trackPane.isEditing()) {
				new RunAfterTask(this, "", runnable)
						.start();
			}
		}
	}

	@Override
	public int getScore() {

		// Index of the current map in an atlas, or 0 for a single map.
		return currentMap instanceof MapBundle ? ((MapBundle) currentMap)
				.getCurrentMapIndex() : 0;
	}

	@Override
	public MapDescriptor getProjection() {

		return projection;
	}

	public MapDescriptor2 getCurrentRoute() {

		return currentMap;
	}

	@Override
	public MapDescriptor2 getMapDescriptor() {

		return getCurrentRoute();
	}

	protected void startZoomAnimation(int keyCode, int delay, int period) {
		// Following the player is switched off even when no new task is created.
		if (poiPane != null) {
			poiPane.setFollowPlayer(false);
		}
		// Only one repeat task can exist; a second call while one is pending, or when there is no
		// timer, does nothing.
		if (repeatTask != null || timer == null)
			return;
		repeatTask = new RepeatTask(this, keyCode, delay, period);
	}

	/**
	 * Cancels a running repeat task.
	 * 
	 * @return whether the task was running
	 */
	protected boolean cancelPendingZoom() {
		// Following the player is restored even when no task was pending.
		if (poiPane != null) {
			poiPane.setFollowPlayer(true);
		}

		boolean started = false;
		if (repeatTask != null && timer != null) {
			// Read before cancel, so the result tells whether the task had already fired.
			// onTouchUp uses this to suppress a fling after a key-style repeat zoom.
			started = repeatTask.running;
			repeatTask.cancel();
			layer.arrowEnabled = false;
			repeatTask = null;
			requestRepaint();
		}
		return started;
	}

	protected void startZoomAnimation(int keyCode, int delay) {

		// The repeat period defaults to 25 ms.
		startZoomAnimation(keyCode, delay, 25);
	}

	protected synchronized boolean setTransitioning(boolean b) {

		// Synchronized test-and-set. applyMap calls it with true and gives up when the previous
		// value was already true, so only one map change runs at a time.
		boolean previous = transitioning;
		transitioning = b;
		return previous;
	}

	public float[] getRouteAngles() {

		// Null unless an atlas is current and a projection is open.
		return currentMap instanceof MapBundle && projection != null ? ((MapBundle) currentMap)
				.getRelativeSizes(projection) : null;
	}

	@Override
	public boolean showMap(MapDescriptor2 mapDescriptor,
			MapDescriptor2 bundle, Coordinate destination) {

		try {
			// The bundle argument is not used. An interrupt is turned into false with the thread's
			// interrupt flag restored.
			return openMap(mapDescriptor, destination, false);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public boolean openMap(MapDescriptor2 mapDescriptor, Coordinate destination,
			boolean animated) throws InterruptedException {

		StringBuffer stringBuffer = new StringBuffer();
		// A nonzero result from writeBody aborts the open with the written text as the message.
		// The checked Exception leaves through sneakyThrow without being declared.
		if (mapDescriptor.writeBody(stringBuffer) != 0) {
			throw MapLayer2D.<RuntimeException>sneakyThrow(new Exception(stringBuffer.toString()));
		}
		return applyMap(animated, mapDescriptor, destination, 1);
	}

	protected LogoView createLayer(MapDescriptor mapDescriptor) {
		// Factory for the map layer, called once by applyMap when no layer exists yet.
		return new MenuActionListener2(this, this, mapDescriptor, logo);
	}

	public boolean applyMap(boolean animated, MapDescriptor2 mapDescriptor,
			Coordinate destination, int zoomLevel)
			throws InterruptedException {

		boolean sameRoute = false;
		// A map change already in progress rejects this one outright with false, without touching
		// transitioning.
		if (setTransitioning(true)) {
			return false;
		}
		try {
		logo.setLogoText(null, null);

		boolean wasOnTrack = onTrack;
		// Starts from the current map and is replaced only when the requested map differs from it.
		MapDescriptor2 newMapDescriptor2 = currentMap;

		MapDescriptor mapDescriptor2 = null;
		if (mapDescriptor instanceof MapDescriptor) {
			mapDescriptor2 = (MapDescriptor) mapDescriptor;
			// A single map replaces the current one unless an atlas is current whose active map is
			// this same descriptor; in that case the atlas stays current.
			if (!(currentMap instanceof MapBundle)
					|| !mapDescriptor2.equals(currentMap.toMapDescriptor())) {
				newMapDescriptor2 = mapDescriptor;
			}
		} else if (mapDescriptor instanceof MapBundle) {
			// Reopening the atlas of the same name keeps onTrack, which is restored after the
			// projection is set.
			sameRoute = (currentMap != null && mapDescriptor.getObjectName()
					.equals(currentMap.getObjectName()));

			if (targetPoint == null && destination == null) {
				((MapBundle) mapDescriptor).setCurrentMapIndex(999999);
			}
			if (!mapDescriptor.equals(currentMap)) {
				MapBundle initialBundle = (MapBundle) mapDescriptor;
				newMapDescriptor2 = initialBundle;
			}
			// For an atlas, the projection is the atlas's active map.
			mapDescriptor2 = newMapDescriptor2.toMapDescriptor();
		}
		// A track point destination gets its coordinates filled for the new projection before it
		// is tested and projected below.
		if (destination instanceof TrackPoint) {
			TrackUtils.fillCoords((TrackPoint) destination, mapDescriptor2);
		}
		// Only a changed projection goes through the full open. Otherwise the tail after this
		// block just anchors POIs, projects the destination and returns false.
		if (!mapDescriptor2.equals(projection)) {
			int angleCompensation = 0;

			BitmapImage zoomImage = null;
			// A non-animated change drops the zoom scales and the on-map state. An animated one
			// may prepare a zoom transition instead.
			if (!animated) {
				zoomScales = null;
				onTrack = false;
				reticleController.onChanged(animated);
			} else {
				if (logo.zoomer != null) {
					float ratio = (float) projection
							.getScaleRatio(mapDescriptor2);
					// For example, a ratio of 2.0 or 0.5 starts the animation, while 1.2 does not.
					// The animation is also skipped while the logo is enabled or already
					// animating.
					if ((ratio > 1.3f || ratio < .7f)
							&& !logo.isEnabled() && !logo.animating) {
						// zoom animation only for a clear change of scale
						boolean compensate = (heading != 0 && heading != 360);
						angleCompensation = reticleController.isOn()
								&& compensate ? CompassHeading.snapToSector(30,
								heading, targetAngle) : 0;
						LogoView tilt = this.layer;
						zoomImage = tilt.renderTiles(1,
								angleCompensation, true, logo.zoomer.image,
								false);
						// With a snapshot, the layer is marked busy until the end of applyMap and
						// refreshTask is queued to run after the zoom. Without one, the zoom
						// animation is disabled.
						if (zoomImage != null) {
							tilt.busy = true;
							logo.animating = true;
							logo.runAfterZoom(refreshTask);
							logo.startZoom(zoomImage, 1.0f, ratio);
							logo.setEnabled(true);
						} else {
							// safety shutdown if zoom image cannot be taken
							logo.setZoomDisabled(true);
							logo.setAnimating(false);
							requestRepaint();
						}
					}
				}
			}
			// The old map is closed before the new projection is set. The second argument is false
			// only when the track pane's selected point lies on the new map, so that the pane
			// stays enabled across the change.
			if (!mapClosed) {
				if (trackPane != null) {
					TrackPoint currentPoint = trackPane.getSelectedItem();
					if (currentPoint != null && mapDescriptor2.supportsLayer(currentPoint)) {
						closeMap(animated, false);
					} else {
						closeMap(animated, true);
					}
				} else {
					closeMap(animated, true);
				}
			}
			projection = mapDescriptor2;
			if (newMapDescriptor2 != null) {
				currentMap = newMapDescriptor2;
			}
			if (sameRoute) {
				onTrack = wasOnTrack;
			}
			// The logo text is the map's name, followed by the active map type when an atlas is
			// current.
			MapDetails mapDetails = mapDescriptor2.getDetails();
			MapBundle bundle = null;
			if (currentMap instanceof MapBundle) {
				bundle = (MapBundle) currentMap;
				logo.setLogoText("l_map.png",
						mapDetails.name + " " + bundle.getCurrentMapType());
			} else {
				logo.setLogoText("l_map.png", mapDetails.name);
			}

			// Without a zoom animation, the logo is shown at once as a placeholder until the layer
			// is positioned.
			if (zoomImage == null) {
				logo.setEnabled(true);
				requestRepaint();
			}
			LogoView mapLayer = layer;
			// The layer and all panes are created on the first open only. applyZoom,
			// updateProjection and the input handlers rely on them afterwards.
			if (mapLayer == null) {
				mapLayer = createLayer(mapDescriptor2);
				layer = mapLayer;

				trackPane = new ActionPanel3(this, this,
						mapLayer,
						MapSymbols.trackColors);
				pathView = new PathView(this, mapLayer,
						MapSymbols.spurColors);
				updateAutoTrackMode();
				poiPane = new PoiDrawingPane(this);
			} else {
				// The compass mode is passed on reload only in follow mode; otherwise the map
				// reloads unrotated.
				if (isVisible()) {
					layer.reload(mapDescriptor2, CompassHeading
							.getMode(), destination);
				} else {
					layer.reload(mapDescriptor2, 0, destination);
				}
			}
			if (mapDescriptor instanceof MapBundle) {
				layer
						.setListener((MapBundle) mapDescriptor);
			}
			if (!animated) {
				layer.setEnabled(true);
				screen.setNightMode(true);
			}

			if (MapView2.activeMap != null) {
				// The view goes to the destination if the map supports it, else to the stored
				// target, else to the map centre. Only the upper bounds are tested: on a 1000x800
				// map a point projected to (1200,300) falls back to the centre (500,400).
				if (destination == null || !mapDescriptor2.supportsLayer(destination)) {
					if (targetPoint != null
							&& mapDescriptor2.supportsLayer(targetPoint)) {
						int pixel[] = mapDescriptor2.toXyPoint(targetPoint);
						if (pixel[0] < mapDescriptor2.width
								&& pixel[1] < mapDescriptor2.height) {
							moveLayerTo(mapLayer, pixel[0], pixel[1], false,
									targetPoint);
						} else {
							moveLayerTo(mapLayer, mapDescriptor2.width / 2,
									mapDescriptor2.height / 2, false, null);
						}
					} else {
						moveLayerTo(mapLayer, mapDescriptor2.width / 2,
								mapDescriptor2.height / 2, false, null);
					}
				} else {
					int pixel[] = mapDescriptor2.toXyPoint(destination);
					if (pixel[0] < mapDescriptor2.width
							&& pixel[1] < mapDescriptor2.height) {
						// The move is animated only for an animated open with a zoomer present.
						boolean zooming = logo.hasZoomer() && animated;
						moveLayerTo(mapLayer, pixel[0], pixel[1], zooming,
								destination);
						this.targetPoint = destination;
					} else {
						moveLayerTo(mapLayer, mapDescriptor2.width / 2,
								mapDescriptor2.height / 2, false, null);
					}
				}

				logo.setAnimating(false);
				logo.setEnabled(false);
				mapClosed = false;
				// The requested zoom level is applied to the screen and every pane once the map is
				// open.
				applyZoom(zoomLevel);
			} else {
				logo.setAnimating(false);
				logo.setEnabled(false);
				moveLayerTo(mapLayer, 0, 0, false, null);
				mapClosed = false;
			}

			updateProjection(projection);

			mapLayer.busy = false;
			requestRepaint();

			skipUpdate = false;
			// The lock is released before the style, zoom image and elevation loader work that
			// follows.
			setTransitioning(false);
			if (!animated) {
				logo.prepareZoomImage();
				getRouteAngles();
			}

			if (bundle != null) {
				screen.applyStyle(this, animated);
			}

			// The elevation loader is created once, from the first map descriptor
			// MapBundle.loadMaps returns for this argument. It stays null when that list is empty.
			if (elevationLoader == null) {
				MapDescriptor2[] descriptors = MapBundle
						.loadMaps(131);
				if (descriptors != null && descriptors.length > 0
						&& descriptors[0].toMapDescriptor() != null) {
					elevationLoader = new TileElevationLoader(
							descriptors[0].toMapDescriptor());
				}
			}

			MapView.redrawAll();
			return true;
		}

		if (destination != null
				&& mapDescriptor2.supportsLayer(destination)) {
			poiPane.applyAnchor();
			layer.toPixels(destination);
		}
		logo.setEnabled(false);
		logo.setAnimating(false);

		setTransitioning(false);
		MapView.redrawAll();
		return false;
		} catch (InterruptedException | RuntimeException e) {
			// The lock is released on any failure, so later map changes are not blocked.
			setTransitioning(false);
			throw e;
		}
	}

	private static void moveLayerTo(LogoView mapLayer, int moveToX, int moveToY,
			boolean animate, Coordinate destination)
			throws InterruptedException {

		// Hands the position to the layer; the coordinate argument is not passed on.
		mapLayer.settleTarget(moveToX, moveToY, animate);
	}

	private void updateProjection(MapDescriptor mapDescriptor2) {

		projection = mapDescriptor2;

		// The track is re-projected with its pane disabled and the pane's previous enabled state
		// restored afterwards.
		if (trackPane != null) {
			if (trackPane.getModel() != null) {
				boolean active = trackPane.isEnabled();
				trackPane.setEnabled(false);
				applyTrack(trackPane.getModel(), true, false);
				trackPane.setEnabled(active);
			}
		}

		if (pathView != null) {
			pathView.setWaypoint(mapDescriptor2);
		}

		if (poiPane != null) {
			poiPane.onMapLoaded(mapDescriptor2);
		}

		// A first highlight named with the target-point label that lies on the new map becomes the
		// destination again.
		if (trackPane != null && trackPane.model != null) {
			TrackPoint highlight = trackPane.model
					.getHighlight(0);
			if (highlight != null && mapDescriptor2.supportsLayer(highlight)
					&& highlight.getDisplayName().equalsIgnoreCase(
							GermanUiStrings.TargetPointLabel)) {
				setDestination(highlight, true);
			}
		}

		// poiPane must already exist here, which holds once applyMap has created the panes.
		poiPane.applyAnchor();
	}

	@Override
	public void stop() {

		pause(true);
	}

	public void pause(boolean rewardForEveryMoveContinueWithoutRestarting) {

		// Closes without animation; the flag is passed through so the track pane can be disabled.
		closeMap(false, rewardForEveryMoveContinueWithoutRestarting);
		if (repeatTask != null) {
			// The timer itself is cancelled, not only the task.
			timer.cancel();
			repeatTask = null;
		}
		skipUpdate = false;
	}

	public synchronized void closeMap(boolean animate,
			boolean rewardForEveryMoveContinueWithoutRestarting) {

		// Set first so that new location updates return early while this method waits.
		mapClosed = true;
		routeFetch.routes = null;
		int retryCount = 40;
		// Waits at most about 40 rounds of 100 ms for a running location update. wait releases
		// this object's monitor, so the update's finally block can enter and notify.
		while (syncCount > 0) {
			if (retryCount-- <= 0)
				break;
			try {
				wait(100);
			} catch (InterruptedException interruptedException) {

			}
		}
		// After a timeout the counter is forced to zero and the sync error is logged.
		if (retryCount <= 0) {
			syncCount = 0;
			Logger.logErrorMessage("MapCanvas sync. Error!");
		}
		if (layer != null) {
			layer.reset();
		}
		projection = null;
		reticleController
				.onVisibilityChanged(animate);
		// Only a non-animated close clears the current map and closes the pack files. An animated
		// close, followed by the next open, keeps them.
		if (!animate) {
			onTrack = false;
			logo.setLogoText(null, null);

			logo.setZoomDisabled(true);

			logo.setEnabled(true);

			if (layer != null) {
				layer.setEnabled(false);
			}
			if (rewardForEveryMoveContinueWithoutRestarting && trackPane != null) {
				trackPane.setEnabled(false);
			}
			currentMap = null;
			PackFileDatabase.closeAll();
		}
	}

	final void refreshOnce() {

		// Prevents nested repaints when repaintNow triggers this again.
		if (!redrawing) {
			redrawing = true;
			requestRepaint();
			repaintNow();
			redrawing = false;
		}
	}

	private void updateAutoTrackMode() {
		boolean autoEnabled = false;
		try {
			// Property value 0 disables the path view. Value 1 enables it unless a track is loaded
			// while the path has no points. Any other value, or an exception while reading,
			// enables it.
			int trackMode = PropertyManager.getInstance().getInt(
					"auto track mode");
			switch (trackMode) {
			case 0:
				break;
			case 1:
				// enabled unless a track is shown without a loaded path
				boolean loadedPath = pathView != null
						&& pathView.getModel() != null
						&& pathView.getModel().getPointCount() != 0;
				boolean loadedTrack = trackPane != null
						&& trackPane.getModel() != null;
				if (!loadedPath && loadedTrack) {
					break;
				}
				autoEnabled = true;
				break;
			default:
				autoEnabled = true;
				break;
			}

		} catch (Exception e) {
			autoEnabled = true;
		}
		pathView.setEnabled(autoEnabled);
	}

	protected void applyTrack(Track model, boolean opPositionUpdate,
			boolean allowFetch) {

		// Nothing happens before the first map open has created the layer. With the map closed,
		// only a null model is applied, clearing and disabling the track pane.
		if (layer == null)
			return;
		if (mapClosed) {
			if (model == null && trackPane != null) {
				trackPane.setModel(null);
				trackPane.setEnabled(false);
			}
			return;
		}

		int timeout = 40;
		// Blocks location updates before waiting, so that no new update starts while the track is
		// replaced.
		skipUpdate = true;

		synchronized (MapLayer2D.this) {
			// The same bounded wait as in closeMap: about 40 rounds of 100 ms, then a forced reset
			// and a logged error.
			while (syncCount > 0) {
				if (timeout-- <= 0)
					break;
				try {
					wait(100);
				} catch (InterruptedException interruptedException) {

				}
			}
			if (timeout <= 0) {
				syncCount = 0;
				Logger.logErrorMessage("MapCanvas sync. Error!");
			}
		}
		if (projection != null && model != null) {
			model.setProjection(projection);
		}
		Track area = model;

		// When setModel rejects the model, an editing or locked pane is disabled unless this is a
		// position update. The compass is reset when follow mode is off, and editing ends in every
		// case.
		if (!trackPane.setModel(area)) {
			if (!opPositionUpdate
					&& (trackPane.isEditing() || trackPane.isLocked())) {
				trackPane.setEnabled(false);
				if (!reticleController.isOn()) {
					CompassHeading.setMode(0);
				}
			}
			trackPane.setEditing(false);
		} else if (projection != null && model != null) {
			// Route completion runs in the background only for a non-empty track whose points all
			// lie on the current map.
			if (model.getPointCount() > 0
					&& projection.isAreaInside(model.getPoints())) {
				TaskExecutor.execute(new RouteCompletionTask(this,
						opPositionUpdate, model, allowFetch));
			}
		}

		// A trivial track resets the POI selection to its first entry.
		if (model != null && model.isTrivial()) {
			poiPane.selectedIndex = 0;
		}
		AppHost appState = AppState.getInstance();
		appState.getUi().refreshView();
		skipUpdate = false;
		updateAutoTrackMode();
	}

	@Override
	public void onSizeChanged() {

		super.onSizeChanged();
		int screenHeight, screenWidth;
		screenWidth = this.getWidth();
		screenHeight = this.getHeight();
		logo.viewSizeChanged(screenWidth, screenHeight);
		// An open map is resized with the layer. When the size cannot be shown, the map is
		// stopped, a dialog is shown and the exception is passed on; a closed map only updates the
		// bounds.
		if (layer != null && !mapClosed) {
			try {
				layer.viewSizeChanged(screenWidth, screenHeight);
			} catch (IllegalArgumentException e) {
				// the map cannot be shown at this display size
				stop();
				Dialogs.showNavigationDialog(GermanUiStrings.DisplayLabel,
						GermanUiStrings.CurrentMapDisplaySizeMessage);
				throw e;
			}
		} else {
			MapView2.updateMapBounds(screenWidth, screenHeight, null);
		}
		requestRepaint();
	}

	public void animateHeading(final float headingRevolutions,
			final float headingAngle, int targetAngle) {

		// Only one heading animation at a time; touch down clears zoomPending again.
		if (!zoomPending) {
			zoomPending = true;
			long time = TweenAnimation.currentTime();
			float delta = CompassHeading.angleDelta((int) headingRevolutions,
					(int) headingAngle);
			startAnimation(new CompassAnimation(this, 0, 0,
					0, 0, 30, 600,
					2, true, time, targetAngle,
					headingRevolutions, delta));
		}
	}

	public void startPan(float dx, float dy, float velx, float vely) {

		if (!flinging) {
			flinging = true;
			this.poiPane.setFollowPlayer(false);
			// The flag is true when the horizontal offset dominates, and then the horizontal speed
			// is used.
			boolean vertical = dx * dx > dy * dy;
			float speed = vertical ? velx : vely;
			float factor = 0.3f;
			// The step is 0.3 times the speed divided by the zoom, capped at 2 divided by the
			// zoom. For example, at zoom 2 a speed of 4 gives 0.6, while a speed of 10 gives 3 and
			// is capped at 1.0.
			float pixelScale = speed * factor > 2.0f ? 2.0f / layer.getZoomLevel()
					: factor * (!vertical ? vely : velx) / layer.getZoomLevel();
			// The pan distance is half the largest screen dimension when that exceeds 600 pixels,
			// otherwise the full dimension: 1280 gives 640 and 480 gives 480.
			startAnimation(new PanAnimation(this, 0, 0,
					0, 0, 20, 600,
					2, true, pixelScale,
					GameMain.instance.getLargestDimension() > 600 ? GameMain.instance
							.getLargestDimension() / 2
							: GameMain.instance.getLargestDimension(),
					this.projection, vertical, dy, dx, layer.getScreenX(), layer
							.getScreenY()));
		}
	}

	private boolean withinDistance(int x, int y, int x2, int y2, int distance) {

		// Square test with strict bounds on both axes; a difference of exactly the distance is
		// outside.
		return Math.abs(x - x2) < distance && Math.abs(y - y2) < distance;
	}

	@Override
	public boolean onKeyAction(int state) {

		boolean done = false;
		if (!mapClosed) {
			// A key starts a repeat action after 750 ms, but only while the track is neither
			// edited nor locked.
			if (!trackPane.isEditing() && !trackPane.isLocked()) {
				startZoomAnimation(state, 750);
				done = true;
			}
		}

		return done;
	}

	@Override
	public void onTouch(int x, int y) {

		reticleController.onPress(x, y);
	}

	@Override
	public boolean onTouchDown(int x, int y) {
		boolean processed = false;
		if (!mapClosed) {
			// A touch stops a running fling and clears the drag, interaction and heading-animation
			// flags before the press is forwarded.
			if (flinging) {
				stopAnimation();
			}
			interacting = false;
			flinging = false;
			zoomPending = false;

			if (rectangle.isEnabled()) {
				rectangle.mousePressed(x, y);
			}

			if (routeSearch.isEnabled()) {
				routeSearch.mousePressed(x, y);
			}

			// The track pane sees the press only if the layer accepted it and the pane is enabled
			// and editing.
			if (layer.mousePressed(x, y)) {
				if (trackPane.isEnabled()
						&& trackPane.isEditing()) {
					trackPane
							.mousePressed(x, y);
				}
				processed = true;
			}
		} else {
			processed = false;
		}
		return processed;
	}

	@Override
	public boolean onTouchUp(int x, int y) {

		if (!mapClosed) {
			MapView.redrawAll();
			screen.centerOn(getCenter());
			poiPane.setFollowPlayer(true);

			// True when a repeat task had already fired; such a touch ends without a fling.
			boolean skipRefresh = cancelPendingZoom();
			// The rectangle, then route search, then track editing take the release in this order,
			// and the first one that applies ends the handling.
			if (rectangle.isEnabled()
					&& rectangle.mouseReleased(x, y)) {
				requestRepaint();
				return true;
			}
			if (routeSearch.isEnabled()
					&& routeSearch.mouseReleased(x, y)) {
				requestRepaint();
				return true;
			}
			if (trackPane.isEnabled()
					&& trackPane.isEditing()) {
				trackPane.mouseReleased(x, y);
				requestRepaint();
				return true;
			}
			// A drag with follow mode off ends with a fling when the compass is unrotated and
			// either velocity exceeds 0.1. A release after a fired repeat task ends without one.
			if (!reticleController.isOn() && (skipRefresh || dragRequested)) {
				dragRequested = false;
				if (!skipRefresh && layer != null) {
					if (CompassHeading.getMode() == 0) {
						float xv = Math.abs(getVelocityX());
						float yv = Math.abs(getVelocityY());

						if (xv > .1f || yv > .1f) {
							startPan(x - pointer.startX, y
									- pointer.startY, xv, yv);
						}
					}

				}
				return true;
			} else if (withinDistance(pointer.startX, pointer.startY, x, y, 40)) {
				// map the touch point for rotated display modes
				switch (CompassHeading.getMode()) {
				// For example, on a 480x800 screen in mode 3 the tap (100,200) becomes (380,600).
				// Mode 5 maps (x,y) to (y, height minus x), and mode 6 maps it to (width minus y,
				// x).
				case 3:
					x = MapView2.screenWidth - x;
					y = MapView2.screenHeight - y;
					break;
				case 5:
					int tempX = x;
					x = y;
					y = MapView2.screenHeight - tempX;
					break;
				case 6:
					int tempY = x;
					x = MapView2.screenWidth - y;
					y = tempY;
					break;
				}
				if (poiPane.isOnSelected(x, y)) {
					poiPane.showSelected();
				} else if (!reticleController.isOn() && projection != null) {
					CompassHeading.getMode();
				}
				return true;
			} else if (reticleController.isOn() && !interacting) {
				// In follow mode, a release with no drag saves the compass level and unlocks the
				// view.
				savedMode = CompassHeading.activeLevel;
				setLocked(false);
			} else {
				layer.mouseReleased(x, y);
			}
			lastDragPixel[0] = x;
			lastDragPixel[1] = y;
		}
		return false;
	}

	@Override
	public boolean onTouchMove(int x, int y) {
		if (!mapClosed) {
			// In follow mode the map is not dragged by touch.
			if (!reticleController.isOn()) {
				poiPane.setFollowPlayer(false);
				layer.handleDrag(x, y);
				if (trackPane.isEnabled()
						&& trackPane.isEditing()) {
					trackPane.handleDrag(x, y);
				} else if (2500 < MathUtils.distanceSquared(pointer.startX, pointer.startY, x, y)) {
					if (repeatTask != null) {
						cancelPendingZoom();
					}
					dragRequested = true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean onDragStart(int x, int y, int dx, int dy) {

		boolean done = false;
		if (!mapClosed) {
			interacting = true;
			boolean tempPoint = poiPane.visible;
			boolean tempTrack = trackPane.visible;
			boolean tempDistance = pathView.visible;

			// The POI, track and path overlays are hidden while the pinch snapshot is rendered,
			// then restored to their previous visibility.
			poiPane.visible = false;
			trackPane.visible = false;
			pathView.visible = false;
			if (logo != null) {
				int height;
				// A pinch starts only when the logo reports the move and is not yet enabled. The
				// snapshot is rotated by the same snapped angle as in applyMap.
				if (logo != null && logo.isMoved(x, y, dx, dy)
						&& !logo.isEnabled()) {

					if (!logo.isEnabled()) {

						boolean compensate = (heading != 0 && heading != 360);
						height = reticleController.isOn() && compensate ? CompassHeading
								.snapToSector(30, heading, targetAngle)
								: 0;
						BitmapImage zoomImage = layer.renderTiles(
								1, height, false,
								logo.zoomer.image, false);
						try {
							if (logo != null) {
								logo.animating = true;
								logo.runAfterZoom(refreshTask);
								float[] routeAngles = getRouteAngles();
								// The logo receives the current zoom, the atlas index and the
								// relative map sizes, so it can snap the pinch to a map level.
								logo.zoomFactor = getZoomLevel();
								logo.levelIndex = getScore();
								logo.startZoomLevels(zoomImage, routeAngles);
								logo.setEnabled(true);

								logo.touchStart(x, y, dx, dy);
							}
						} catch (Exception e) {
							Logger.showError("Fehler ", e);
						}
					}

				}
			}

			poiPane.visible = tempPoint;
			trackPane.visible = tempTrack;
			pathView.visible = tempDistance;

			done = true;
		} else {
			done = false;
		}
		return done;
	}

	@Override
	public boolean onDragMove(int x, int y, int dx, int dy) {

		// Any drag movement cancels a pending key repeat.
		cancelPendingZoom();
		interacting = true;
		if (logo.isEnabled()) {
			logo.touchMove(x, y, dx, dy);
		}
		return true;
	}

	@Override
	public boolean onDragEnd(int x, int y, int dx, int dy) {
		boolean processed = true;
		if (!mapClosed) {
			interacting = true;
			// The level the logo snapped to is applied through setMapScale, which only acts for an
			// atlas.
			logo.touchEnd(x, y, dx, dy);
			// the level the pinch snapped to
			setMapScale(logo.levelIndex);
		} else {
			processed = false;
		}
		return processed;
	}

	private ReticleController createLayerListener() {
		return new SettingsBridge(this);
	}

	void onReticleChanged(boolean active, boolean accepted) {
		if (!mapClosed) {
			// Follow mode was refused: the position-button flags, compass and night mode are
			// cleared and the view is laid out again unrotated.
			if (active && !accepted) {
				NavigationLayer2.posButton.removeFlag(2);
				NavigationLayer2.posButton.removeFlag(64);
				CompassHeading.setCompassEnabled(false);
				screen.setNightMode(false);
				trackPane.heading = 0;
				layer.onLayout();
				screen.refreshView();
			}
			if (!active) {
				screen.setNightMode(accepted);
				if (accepted) {
					boolean alertHigh = NavigationLayer2.posButton.hasFlag(2);
					boolean alertLow = NavigationLayer2.posButton.hasFlag(64);
					// On leaving follow mode with acceptance, a saved compass level of 1 is
					// restored and flag 64 replaces flag 2. Otherwise flag 2 is set only if
					// neither flag is present.
					if (savedMode == 1) {
						CompassHeading.setCompassEnabled(true);
						CompassHeading.activeLevel = savedMode;
						savedMode = 0;
						NavigationLayer2.posButton.removeFlag(2);
						NavigationLayer2.posButton.addFlag(64);
					} else if (!alertHigh && !alertLow) {
						NavigationLayer2.posButton.addFlag(2);
					}
					LocationProvider.notifyCurrentLocation();
					screen.refreshView();
				}
				dragRequested = true;
			}
			trackPane.resetCursor();
		}
	}

	@Override
	public void setLocked(boolean type) {

		// Any pending scale for the scroller is dropped along with the mode change.
		reticleController.setEditingPreserve(type);
		pendingScale = -1;
	}

	@Override
	public void pause() {

		int zoomLevel = getZoomLevel();
		// Below zoom 4, an atlas preloads the map for the current zoom on this thread.
		if (zoomLevel < 4) {
			if (currentMap instanceof MapBundle) {
				MapBundle bundle = (MapBundle) currentMap;
				bundle.getCurrentMapIndex();

				PreloadTask task = new PreloadTask(this, "Open Zoom Map",
						bundle, zoomLevel);
				task.run();
			}
		}
	}

	@Override
	public void zoomIn() throws InterruptedException {

		int mapCountDifference = getZoomLevel();
		// Above zoom 1 the zoom is halved, so 4 goes to 2 and 2 goes to 1. At zoom 1 an atlas
		// steps to its next map and reopens it animated at the current centre.
		if (mapCountDifference > 1) {
			applyZoom(getZoomLevel() / 2);
			requestRepaint();
		} else {
			if (currentMap instanceof MapBundle) {
				MapBundle bundle = (MapBundle) currentMap;
				bundle.getCurrentMapIndex();
				bundle.shiftMapIndex(1);
				applyMap(true, bundle.toMapDescriptor(), getCenter(), 1);
			}
		}
	}

	@Override
	public void setMapScale(int keyCode) {

		if (currentMap instanceof MapBundle) {
			((MapBundle) currentMap).getCurrentMapIndex();
			// The scale change for an atlas runs in its own task; for a single map the call does
			// nothing.
			new ZoomTask(this, keyCode).start();
		}
	}

	@Override
	public Track getRules() {

		return trackPane == null ? null : trackPane.model;
	}

	@Override
	public void setRecordedTrack(Track modelAnchor) {

		// The track is always remembered, but it is only projected and shown once a projection and
		// the path view exist.
		lastTrack = modelAnchor;
		if ((projection != null) && (pathView != null)) {
			if (modelAnchor != null) {
				modelAnchor.setProjection(projection);
			}
			pathView.setModel(modelAnchor);
			pathView.applyAnchor();
		}
	}

	@Override
	public void drawIfAllowed(CanvasPainter canvas) {

		// Nothing is drawn while the view is suspended.
		if (!isSuspended()) {
			drawLayer(canvas);
		}
	}

	@Override
	public void drawLayer(CanvasPainter canvas) {

		// Any error while painting is printed and logged but not passed on, so a failing frame
		// does not end drawing.
		try {
			boolean snappedToIcon = false;
			boolean navInfo = false;

			// While no map is shown, or a zoom animation runs, only the logo overlay is painted.
			if (mapClosed || this.layer == null|| logo.animating) {
				logo.draw(canvas);
			} else {
				// An enabled logo covers the map, and the refresh task is queued again for the end
				// of its zoom.
				if (logo.isEnabled()) {
					logo.draw(canvas);
					logo.runAfterZoom(refreshTask);
				} else {
					LogoView mapLayer = layer;
					int left = MapView2.getLeft();
					int top = MapView2.getTop();
					CompassHeading.getMode();
					boolean superVisible = reticlePane.isEnabled();
					int currentZoomLevel = getZoomLevel();

					boolean enableAction = (heading != 0 && heading != 360);

					Scroller anchor = canvas instanceof Scroller ? (Scroller) canvas
							: null;
					int angleCorrection = 0;
					// In follow mode the rotation snaps toward the track's target angle; otherwise
					// it snaps toward north, and only when the map is rotated.
					if (superVisible) {
						angleCorrection = CompassHeading.snapToSector(30,
								heading, targetAngle);
					} else {
						if (enableAction) {
							angleCorrection = CompassHeading.snapToSector(30,
									heading, 0);
						}
					}

					if (anchor != null) {
						// Rotation stays locked while zoomed in, or while rotated with no pending
						// scale. Leaving that state unlocks it once and turns off smoothing.
						if (currentZoomLevel > 1 || enableAction && pendingScale == -1) {
							rotationLocked = true;
						} else if (rotationLocked) {
							rotationLocked = false;
							anchor.setSmooth(rotationLocked);
						}
						if (CompassHeading.activeLevel == 0 && !enableAction) {
							// idle state: nothing to rotate
						} else {
							if (pendingScale > -1) {
								anchor.setSpeed(pendingScale);
								CompassHeading.compensate = false;
							} else {
								// For example, a heading of 90 and a correction of 60 animate from
								// 270 toward 300.
								if (heading != angleCorrection) {
									animateHeading(360 - heading,
											360 - angleCorrection,
											angleCorrection);
								}
								if (enableAction) {
									anchor.setSmooth(rotationLocked);
									anchor.setSpeed((float) (360 - heading));
									CompassHeading.compensate = false;
								}
							}
						}
						// The zoom offset set here is undone after the layer is drawn by setting
						// the reciprocal, 1/zoom.
						if (currentZoomLevel > 1) {
							anchor.setSmooth(rotationLocked);
							anchor.setOffset((float) currentZoomLevel);
						}
					}
					boolean perspectiveCorrect = GameMain.pendingFlag
							&& getZoomLevel() == 1;
					if (perspectiveCorrect) {
						CanvasEffects
								.beginPerspective(canvas);
					}
					// When the layer does not finish drawing, the zoomer frame is painted instead
					// and the perspective is ended early. The flag is cleared so the perspective
					// is not ended a second time.
					if (!mapLayer.draw(canvas)) {
						if (logo.zoomer != null) {
							logo.zoomer.drawFrame(canvas);
						}
						if (perspectiveCorrect) {
							CanvasEffects
									.endPerspective(canvas);
							perspectiveCorrect = false;
						}
					}
					if (anchor != null && currentZoomLevel > 1) {
						anchor.setOffset(1.0f / currentZoomLevel);
					}
					// Overlays are painted only once tiles exist, in a fixed order: track, path,
					// POIs, track cursor, reticle, rectangle, route search and grid.
					if (mapLayer.hasTiles()) {
						snappedToIcon = trackPane.isEnabled();
						if (snappedToIcon) {
							navInfo = trackPane.paintPath(canvas, false,
									left, top);
						} else {
							targetAngle = -1;
						}
						// In follow mode the whole recorded path is painted; otherwise only its
						// cursor.
						if (pathView != null && pathView.isEnabled()) {
							if (superVisible) {
								pathView.paintPath(canvas, false, left,
										top);
							} else {
								pathView
										.drawCursorAt(canvas, left, top);
							}
						}
						if (poiPane != null && poiPane.isEnabled()
								&& !trackPane.isEditing()) {
							poiPane.drawAll(canvas, left, top);
						}
						if (navInfo) {
							trackPane.drawCursor(canvas);

							// The target angle is the track heading plus 90, modulo 360; for
							// example, a heading of 300 gives 30. Whether it is set depends on the
							// sign of tiltLevel matching the pane's invertColor.
							if (tiltLevel >= 0) {
								if (!trackPane.invertColor)
									targetAngle = (trackPane.heading + 90) % 360;
							} else {
								if (trackPane.invertColor)
									targetAngle = (trackPane.heading + 90) % 360;
							}
							// The reticle is hidden while the track pane's navigation is enabled.
							superVisible = superVisible && !trackPane.navigationEnabled;
						} else {
							superVisible = superVisible;
							targetAngle = -1;
						}

						if (superVisible) {
							if (snappedToIcon && navInfo) {
								reticlePane.drawWithoutPointers(canvas);
							} else {
								reticlePane.draw(canvas);
							}
						}
						if (rectangle.isEnabled()) {
							rectangle.draw(canvas);
						}

						if (routeSearch.isEnabled()) {
							routeSearch.draw(canvas);
						}
						mapLayer.drawGrid(canvas);
						if (perspectiveCorrect) {
							CanvasEffects
									.endPerspective(canvas);
						}
						MapView2.flagY = true;
					} else {
						if (perspectiveCorrect) {
							CanvasEffects
									.endPerspective(canvas);
						}
					}
				}
			}
		} catch (Throwable err) {
			err.printStackTrace();
			Logger.logErrorWithTrace(GermanUiStrings.MapPaintError, err);
		}
	}

	@Override
	public boolean onKeyReleased(int keyCode) {

		cancelPendingZoom();
		return true;
	}

	@Override
	public boolean onKeyPressed(int pointerCode) {
		if (layer != null) {
			// While the layer is busy or a map change runs, keys are consumed without effect.
			if (!layer.busy && !transitioning) {
				int code = toGameAction(pointerCode);
				reticleController.onRelease(code, pointerCode);
				// 8: fire action
				if (code == 8) {
					if (isNavigating()) {
						trackPane.scaleCoord(code, pointerCode);
						return true;
					}
					return isPlaying();
				}

				// A positive result recentres the screen on the map centre, and a negative one
				// leaves the key unconsumed.
				int mode = layer.dragDelta(code, pointerCode);
				if (mode > 0) {
					screen.centerOn(getCenter());
				}
				if (mode < 0) {
					return false;
				}
				return true;
			}
			return true;
		}
		return false;
	}

	/** True while the map view shows a zoom animation. */
	public boolean isBusy() {
		return layer != null && layer.busy;
	}

	@Override
	public boolean isPlaying() {

		// False when there is no POI pane or it is disabled; otherwise it is the result of showing
		// the selected POI.
		return (poiPane != null && poiPane.isEnabled()) ? poiPane
				.showSelected() : false;
	}

	@Override
	public int getZoomLevel() {

		// Zoom level 1 is assumed before the first map open.
		return layer != null ? layer.getZoomLevel() : 1;
	}

	public void applyZoom(int mapTiltDegrees) {

		// Pushes the level to the screen and every pane in turn. All of them must exist, which
		// holds once applyMap has created the layer.
		screen.setZoom((float) mapTiltDegrees);
		layer.setZoomLevel(mapTiltDegrees);
		trackPane.setZoomLevel(mapTiltDegrees);
		pathView.setZoomLevel(mapTiltDegrees);
		poiPane.setZoomLevel(mapTiltDegrees);
		reticleController.setDelay(mapTiltDegrees);
		rectangle.setZoomLevel(mapTiltDegrees);
		routeSearch.setZoomLevel(mapTiltDegrees);
	}

	/** Follow mode: the map keeps the own position centred. */
	@Override
	public void setActive(boolean active) {
		// Follow mode is switched through the reticle's editing state and also clears any pending
		// scale.
		setLocked(active);
	}

	@Override
	public boolean isActive() {
		return isVisible();
	}

	@Override
	public void resume() {
		requestRepaint();
	}

	@Override
	public void onPause() {
		cancelPendingZoom();
	}

	@Override
	public void onResume() {
		requestRepaint();
	}

	@Override
	public void refresh() {
		requestRepaint();
	}

	/** Lays the map out anew for the current orientation and repaints it. */
	@Override
	public void restartView() {
		if (layer != null) {
			layer.onLayout();
		}
		requestRepaint();
	}

	@Override
	public void show() {
		update();
	}

	@Override
	public boolean isEmpty() {
		return !isShowingMap();
	}

	/** True while an atlas is open, whose maps can be stepped through. */
	@Override
	public boolean isLoading() {
		return !mapClosed && currentMap instanceof MapBundle;
	}

	@Override
	public boolean isMapLoaded() {
		return !mapClosed;
	}

	@Override
	public boolean isMapReady() {
		// Ready only when a map is open and its layer already has tiles.
		return !mapClosed && layer != null && layer.hasTiles();
	}

	/** The compass mode the map is turned by. */
	@Override
	public int getMode() {
		return CompassHeading.getMode();
	}

	@Override
	public void setMode(int mode) {
		CompassHeading.setMode(mode);
		restartView();
	}

	@Override
	public int getScreenWidth() {
		return getWidth();
	}

	@Override
	public int getScreenHeight() {
		return getHeight();
	}

	@Override
	public int getDensity() {
		// Screen density from the system resources, independent of this view.
		return android.content.res.Resources.getSystem().getDisplayMetrics().densityDpi;
	}

	/** Height of the tool bar over the map; the 2D map is drawn below it unchanged. */
	@Override
	public void setLevel(int level) {
	}

	/** The 2D map shows no daylight. */
	@Override
	public void onTimeChanged(int minute, int day, int hour, int month, int year) {
	}

	@Override
	public MapDescriptor2 getActiveDescriptor() {
		return currentMap;
	}

	@Override
	public MapDescriptor2 getDescriptor() {
		return currentMap;
	}

	@Override
	public MapDescriptor2 getSelectedMap() {
		return currentMap;
	}

	@Override
	public MapDescriptor2 getScreen() {
		return currentMap;
	}

	/**
	 * The map list opened the map to save an area of it ("Karte speichern:Bereich"): the area is
	 * chosen on the map and saved from the menu.
	 */
	@Override
	public void setMapEnabled(boolean enabled) {
		// Uses the rectangle mode that opens its dialog with the save label.
		setAltRouteMode(enabled);
	}

	/** Opens the last map again at the map centre after it was closed. */
	@Override
	public void showMapLayer(boolean show) {
		// Does nothing unless the map is closed and a map is still remembered; closeMapLayer keeps
		// one for this.
		if (show && mapClosed && currentMap != null) {
			showMap(currentMap, null, targetPoint);
		}
	}

	@Override
	public void closeMapLayer(boolean close) {
		if (close && !mapClosed) {
			// the map stays the current one, so that showMapLayer opens it again
			MapDescriptor2 map = currentMap;
			closeMap(false, false);
			currentMap = map;
			requestRepaint();
		}
	}

	@Override
	public Coordinate getPosition() {
		// the last fix on the map (hasPosition), or the centre the map was moved to since
		return targetPoint;
	}

	@Override
	public void show(ViewKind kind, Coordinate position) {
		handleTap(kind, position);
	}

	@Override
	public void showLocation(ViewKind kind, Coordinate position) {
		handleTap(kind, position);
	}

	@Override
	public void setTrack(Track track) {
		showTrack(track);
		// "Track zeichnen": the new track is drawn once RouteCompletionTask has put it on the map
		TaskExecutor.execute(new DrawTrackTask(this));
	}

	@Override
	public void dispose() {
		// Only an open map is stopped here; the timer is cancelled in every case.
		if (!mapClosed) {
			// mapClosed is set before stop, so closeMap's waiting and clearing still run and
			// later location updates return early.
			mapClosed = true;
			stop();
			requestRepaint();
		}
		if (timer != null) {
			timer.cancel();
			repeatTask = null;
		}
	}

	@Override
	public void finalize() throws Throwable {

		super.finalize();
		// The superclass is finalized first, then dispose runs.
		dispose();
	}

	@Override
	public int getValue() {

		return 1;
	}

	@Override
	public String toString() {
		return "MapLayer2D " + identity;
	}

	private void registerAutoPositionMode() {
		PropertyManager manager = PropertyManager.getInstance();
		// Defines the setting with default "true" and this object as its listener; accept applies
		// the stored value at once.
		manager.defineProperty("auto position mode",
				"true",
				new FormField(16, 2,
						2,
						GermanUiStrings.AutoPositionLabel,
						GermanUiStrings.AutoPositionDescription,
						FormField.NO_VALIDATOR, this));
		accept("auto position mode");
	}

	@Override
	public void accept(String field) {
		// Only this field refreshes the stored value, but any accepted field passes the current
		// value on to the reticle timer.
		if (field.equals("auto position mode")) {
			this.autoPosition = PropertyManager.getInstance().getBoolean(
					"auto position mode");
		}
		reticleController.setTimerRunning(autoPosition);
	}
	public void moveDown() {
		// moveDown and moveUp switch only whether location updates request repaints.
		skipRedraw = true;
	}

	public void moveUp() {
		skipRedraw = false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original exception is thrown
		// unchanged. openMap writes throw in front of the call only to end the statement.
		throw (T) thrown;
	}
}
