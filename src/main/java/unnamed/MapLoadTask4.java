/*
 * Loads a searched tour onto the map as a step task. onStart shows a loading status. perform
 * either shows info for the tour already kept in view.loadTour for the same target, or downloads
 * the tour, makes sure a map covers its start point and navigates the map layer to it. finish
 * clears the status, then offers a retry for I/O errors or otherwise hides the view.
 */
package unnamed;

import java.io.IOException;

class MapLoadTask4 extends StepTask {
	final SearchScreen view;
	final Track2 target;
	final MenuItem2 action;

	MapLoadTask4(SearchScreen view, Track2 target, MenuItem2 action) {
		this.view = view;
		this.target = target;
		this.action = action;
	}

	/**
	 * A null text clears the status and view.loading; device flag 512 decides between a value on
	 * the screen and a global message.
	 */
	private void setStatus(Displayable screen, String text) {
		view.loading = (text != null);

		DeviceInfo2 device = DeviceInfo2.getInstance();
		if (device.hasFlag(512)) {
			if (text != null) {
				screen.setNamedValue(new NamedValue(text));
			} else {
				screen.setNamedValue((NamedValue) null);
			}
		} else {
			if (text != null) {
				GameMain.showMessage(true, text);
			} else {
				GameMain.showMessage(false, null);
			}
		}
	}

	public void onStart() {
		setStatus(TrackSearchPlugin.instance.menu, GermanUiStrings.LoadingTourMessage);
	}

	public void perform() throws Exception {
		TourDownloader downloader = new TourDownloader(target);
		// True only when the action is not resultStyle, the menu uses the widget display and the
		// menu is not shown; its negation is passed to navigateToWith.
		boolean crashed = (action != SearchScreen.resultStyle)
				&& (Visualisation.DISPLAY_AS_WIDGET.isSameBase(
						TrackSearchPlugin.instance.menu.getVisualisation()))
				&& (!TrackSearchPlugin.instance.menu.isShown());
		boolean fullscreen = !crashed;
		if ((fullscreen) && (view.loadTour != null) && (view.loadTour.source.equals(target))) {
			String name = TrackUtils.getDocLink(view.loadTour.track);
			int rowIndex = 0;

			int iconPart = view.loadTour.track.lastIndex;
			BitmapImage textIndex = TrackSearchConfig.loadActivityIcon(iconPart);

			String displayName = TrackSearchConfig.getActivityName(iconPart);
			TourInfo.showTourInfo(name, rowIndex, textIndex, displayName);
		} else {
			if (downloader.download()) {
				TrackPoint startPnt = downloader.track.getPoint(0);
				downloader.track.lastIndex = target.typeIndex;

				if (!GameMain.isProgressDone()) {
					boolean hasMap = false;
					Object overview = null;
					MapController viewComponent = TrackSearchPlugin.host.getMapView();
					MapDescriptor projection = viewComponent.getProjection();
					// Maps are tried in order: the current projection if it covers the start
					// point, a map found for the start and end points, then the first stored map
					// for the start point.
					if ((projection != null) && (projection.supportsLayer(startPnt))) {
						hasMap = true;
					}
					if (!hasMap) {
						MapInfo info = MapTileDownloader.findMap(downloader.track.getStartPoint(),
								downloader.track.getEndPoint());
						if (info != null) {
							MapBundle found = MapTileDownloader.loadMap(info);
							if (found != null) {
								overview = found;
								hasMap = true;
							}
						}
						if (!hasMap) {
							MapDescriptor2[] loaded = MapBundle.filterAvailable(MapBundle.loadMaps(3), startPnt);
							if ((loaded != null) && (loaded.length > 0)) {
								overview = loaded[0];
								hasMap = overview != null;
							}
						}
						if (!hasMap) {
							// Without a map, perform ends with an exception that carries the
							// no-map message.
							throw MapLoadTask4.<RuntimeException>rethrowUnchecked(
									new Exception(GermanUiStrings.NoMatchingMapMessage));
						}
					}
					// The shown track is closed before switching maps, so only the new track is drawn.
					AppState.getInstance().getMapLayer().pauseAll();
					// Null when the current projection fits, so the map is not switched.
					if (overview != null) {
						((MapBundle) overview).setCurrentMapIndex(2);
						AppState.getInstance().handleTouch((MapDescriptor2) overview, startPnt, false);
					}
					try {
						Thread.sleep(50L);
					} catch (Exception exc) {
					}

					downloader.track.setShortName(target.name);
					TrackSearchPlugin.host.getMapLayer().navigateToWith(downloader.track, fullscreen, BoolFlag.TRUE);

					// Kept so that a later load of the same target takes the shortcut above.
					view.loadTour = downloader;

					GameMain.showMessage(false, null);
					GameMain.instance.currentScreen.refresh();
				}
			}
		}
	}

	public void finish() {
		setStatus(TrackSearchPlugin.instance.menu, null);
		if (failure != null) {
			Logger.logErrorWithTrace(GermanUiStrings.DownloadNetworkOrSpaceError, failure);
			failure.printStackTrace();
			if (failure instanceof IOException) {
				// The listener gets this task as owner, so a yes runs this same load again.
				Dialogs.showOptionDialog(GermanUiStrings.ConnectionErrorLabel, GermanUiStrings.RetryPromptLabel,
						new LoadErrorListener(this, this));
			} else {
				view.hide();
			}
		} else {
			view.hide();
		}
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Erasure makes this cast unchecked, so the exception propagates unchanged; the return
		// type only lets callers write throw.
		throw (T) thrown;
	}
}
