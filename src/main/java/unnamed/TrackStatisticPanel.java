/*
 * Shows statistics of the displayed track and segment as rows stacked from the bottom of the
 * screen upward. refresh with force rebuilds the rows through addItems, then writes current values
 * into them from the plugin's statistics. Location updates call it without force, so only the
 * values change. Touches go to the rows first: touch down highlights a row, touch up fires its
 * action. Row fields stay null for rows that were not built, and refresh skips those.
 */
package unnamed;

class TrackStatisticPanel extends MenuList implements MenuActionListener, Callback, LocationListener2 {
	/**
	 * Y position for the next row: starts at getHeight() minus the header height and drops by each
	 * added row's height plus 2.
	 */
	private int panelWidth;
	/**
	 * Height taken by the rows, reported as the menu height.
	 */
	private int stackHeight;
	private InfoItem distanceItem;
	private InfoItem altitudeItem;
	private InfoItem totalItem;
	private InfoItem timeItem;
	private InfoItem speedItem;
	private InfoItem elapsedItem;
	private ProgressBarItem progressItem;
	private LocationInfo lastLocation;
	private long lastTime;
	private MenuItem2 closeAction = GameMain.menuEntry;
	private MenuItem2 saveAction = new MenuItem2(GermanUiStrings.ElevationGainShortLabel, 4, 2);
	private Panel items2 = new Panel();
	private TrackStatisticPlugin plugin;
	private boolean compact;

	public TrackStatisticPanel(TrackStatisticPlugin plugin, boolean displayMode) {
		addEntry(closeAction);
		Track track = TrackStatisticPlugin.host.getMapLayer().getTo();
		// The same checks are repeated when the entry is chosen, since the track may have changed
		// by then.
		if ((track != null) && (track.getPointCount() > 0) && (track.hasSpeed()) && (track.isComplete())) {
			addEntry(saveAction);
		}
		this.plugin = plugin;
		compact = displayMode;
		setSelectionListener(this);
	}

	public void flush() {
		panelWidth = getHeight() - getHeaderHeight();
		this.items2.clearChildren();
		// Nulling the row fields makes refresh skip any rows the next addItems does not create.
		distanceItem = altitudeItem = totalItem = timeItem = speedItem = elapsedItem = null;
	}

	public void onResult(Object subject) {
		refresh(true, null);
	}

	public boolean onTouchDown(int x, int y) {
		// The first row hit is highlighted and takes the touch; rows checked before it lose their
		// highlight.
		int count = this.items2.countVisible();
		for (int i = 0; i < count; i++) {
			ListItem item = this.items2.getVisibleChild(i);
			if ((item instanceof InfoItem) && ((InfoItem) item).containsPoint(x, y)) {
				refreshView();
				return true;
			}
		}
		return super.onTouchDown(x, y);
	}

	public boolean onTouchUp(int x, int y) {
		int count = this.items2.countVisible();
		for (int i = 0; i < count; i++) {
			ListItem item = this.items2.getVisibleChild(i);
			// onPress clears each checked row's highlight; the first hit runs its onClick, such as
			// TrackShowItem's navigation.
			if ((item instanceof InfoItem) && ((InfoItem) item).onPress(x, y)) {
				refreshView();
				return true;
			}
		}

		refreshView();
		return super.onTouchUp(x, y);
	}

	public void update() {
		refresh(true, null);
		// Location updates are subscribed only without perspective support; hide unsubscribes in
		// every case.
		if (!GameMain.perspectiveSupported) {
			TrackStatisticPlugin.host.getListenerRegistry().addObserver(this);
		}
		super.update();
	}

	public void hide() {
		TrackStatisticPlugin.host.getListenerRegistry().removeObserver(this);
		// If flag 2 is set on the stat button, it is cleared with a haptic pulse.
		if (NavigationLayer2.statButton.hasFlag(2)) {
			NavigationLayer2.statButton.removeFlag(2);
			CanvasEffects.hapticFeedback();
		}
		super.hide();
	}

	public void onClose() {
		hide();
	}

	public void onLocationUpdate(LocationProvider provider, LocationInfo loc) {
		// Only updates with a provider in state 1 and a location refresh the values, without
		// rebuilding the rows.
		if ((provider != null) && (provider.getState() == 1) && (loc != null)) {
			refresh(false, loc);
		}
	}

	public int getPriority() {
		return 1;
	}

	private void addItems(Track itemTrace, Track trackSegment) {
		flush();
		if (itemTrace != null) {
			// The name row is not kept in a field, so refresh never updates it.
			addItem("Name", itemTrace.getShortName());
			distanceItem = addItem(GermanUiStrings.LengthLabel, "0.00 / 0.00 km");
			if (itemTrace.hasSpeed()) {
				altitudeItem = addItem(GermanUiStrings.ElevationShortLabel, "0 / 0 m");
			}
			if (itemTrace.hasTimestamps()) {
				timeItem = addItem(GermanUiStrings.DurationLabel, "00:00:00");
			}
		}
		// Compact mode leaves out the segment, clock and speed rows.
		if ((!compact) && (trackSegment != null)) {
			totalItem = addItem(GermanUiStrings.AltitudeShortLabel, "0.00 km / 0 m");
			if (timeItem == null) {
				timeItem = addItem(GermanUiStrings.DurationLabel, "00:00:00");
			}
		}
		if ((!compact) && (PropertyManager.getInstance()
				.getBoolean("trackstatistic.show.time"))) {
			elapsedItem = addItem(GermanUiStrings.TimeLabel, "00:00:00");
		}
		if ((!compact) && (PropertyManager.getInstance()
				.getBoolean("trackstatistic.show.speed"))) {
			speedItem = addItem(GermanUiStrings.SpeedShortLabel, "0.00 km/h");
		}
		if (HeartRatePlatform.getInstance().createNavigation() != null) {
			addItem(new TrackShowItem(this), null, GermanUiStrings.NavigateToStartLabel);
		}

		// Aligns the value columns once all rows exist.
		layoutMenu();
	}

	private void refresh(boolean force, LocationInfo loc) {
		try {
			String timeDistance = null;

			Track itemTrace = TrackStatisticPlugin.host.getMapLayer().getTo();
			Track trackSegment = TrackStatisticPlugin.host.getMapLayer().getStart();
			if (force) {
				try {
					addItems(itemTrace, trackSegment);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			String trackDuration = null;
			if (itemTrace != null) {
				int lastChar = itemTrace.findPointIndex(
						TrackStatisticPlugin.host.getMapView().getCenter());
				// Trip statistics cover the whole track; live statistics use the index found for
				// the map center.
				plugin.updateTrack(itemTrace, lastChar);
				if (distanceItem != null) {
					if (!compact) {
						// Non-compact mode shows "live / trip", e.g. "1.25 / 12.34km".
						distanceItem.setValue((plugin.liveStats.formatSpeed() + " / ")
								+ plugin.tripStats.formatSpeed() + "km");
					} else {
						distanceItem.setValue(plugin.tripStats.formatSpeed() + "km");
					}
				}
				if (altitudeItem != null) {
					if (!compact) {
						altitudeItem.setValue((plugin.liveStats.altitude + " / ")
								+ (int) itemTrace.stats.getAscent() + "m");
					} else {
						altitudeItem.setValue(plugin.tripStats.altitude + "m");
					}
				}
				if ((timeItem != null) && (itemTrace.hasTimestamps())) {
					trackDuration = plugin.tripStats.formatDuration();
				}
			}
			if ((!compact) && (trackSegment != null)) {
				plugin.updateSegment(trackSegment);
				if (totalItem != null) {
					totalItem.setValue(
							(plugin.segmentStats.formatSpeed() + "km/") + plugin.segmentStats.altitude + "m");
				}
				if (timeItem != null) {
					timeDistance = plugin.segmentStats.formatDuration();
				}
			}
			// The segment and trip durations are joined with " / " only when both exist.
			if (timeItem != null) {
				StringBuffer sb = new StringBuffer();
				if (timeDistance != null) {
					sb.append(timeDistance);
				}
				if (trackDuration != null) {
					if (timeDistance != null) {
						sb.append(" / ");
					}
					sb.append(trackDuration);
				}
				timeItem.setValue(sb.toString());
			}
			if (elapsedItem != null) {
				elapsedItem.setValue(TrackInformation.currentTime());
			}
			if ((speedItem != null) && (loc != null)) {
				double speed = loc.getSpeed();
				long lastTime = System.currentTimeMillis();
				// Without a reported speed, it is derived from the last location: e.g. a distance
				// of 10 over 2000 ms gives 5 per second, shown as 18 km/h after the 3.6 factor.
				if ((speed < 0.0D) && (lastLocation != null)) {
					int timeDelta = (int) (lastTime - this.lastTime);
					double distance = lastLocation.getPosition()
							.distance(loc.getPosition());
					speed = (distance * 1000.0D) / timeDelta;
				}
				// Stored on each update so the next derived speed uses the latest fix.
				lastLocation = loc;
				this.lastTime = lastTime;
				speedItem.setValue(String.valueOf((int) (speed * 3.6D)) + " km/h");
			}
			if ((progressItem != null) && (itemTrace != null) && (loc != null)
					&& (itemTrace.stats.altitude > 6.0F)) {
				float percentage = (float) itemTrace.stats.getPointIndex(loc.getPosition());
				progressItem.setProgress(percentage);
			}

			refreshView();
		} catch (Exception e) {
			Logger.logErrorWithTrace("TrackStatistic.onLocationChanged", e);
		}
	}

	protected InfoItem addItem(InfoItem item, String title, String value) {
		item.setLabels(getWidth() - 10, title, value);
		// Rows are 10 narrower than the panel, 5 in from the left, and stack upward in the order
		// added: with height 400, header 40 and a 30-high row, the row sits at y 328 and
		// stackHeight becomes 72.
		panelWidth -= item.height + 2;
		item.originX = 5;
		item.originY = panelWidth;
		this.items2.addChild(item);
		stackHeight = (getHeight() - panelWidth);
		return item;
	}

	protected InfoItem addItem(String title, String value) {
		return addItem(new InfoItem(), title, value);
	}

	protected int getMenuHeight() {
		return stackHeight;
	}

	public void layoutMenu() {
		int count = this.items2.countVisible();

		// The first pass finds the widest label column among the InfoItems; the second gives every
		// InfoItem that width, so all values start at one x.
		int maxValue = 0;
		for (int i = 0; i < count; i++) {
			ListItem item = this.items2.getVisibleChild(i);
			if ((item instanceof InfoItem)) {
				InfoItem infoItem = (InfoItem) item;
				if (infoItem.valueWidth > maxValue) {
					maxValue = infoItem.valueWidth;
				}
			}
		}

		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			ListItem item = this.items2.getVisibleChild(i);
			if ((item instanceof InfoItem)) {
				InfoItem infoItem = (InfoItem) item;
				infoItem.valueWidth = maxValue;
			}
			totalHeight += item.height;
		}
		this.items2.setExplicitHeight(getHeight());
	}

	protected void drawMainMenu(CanvasPainter painter) {
		// Draws the row panel shifted by the list's scroll offset.
		this.items2.draw(0, scrollY, painter);
	}

	public void onMenuAction(MenuItem2 action, Displayable context) {
		if (action == closeAction) {
			hide();
		} else if (action == saveAction) {
			Track track = TrackStatisticPlugin.host.getMapLayer().getTo();
			if ((track != null) && (track.getPointCount() > 0) && (track.hasSpeed())
					&& (track.isComplete())) {
				// Opens the chart for the track in place of this panel; otherwise the panel just
				// closes.
				TrackLoadCallback callback = TrackChartFactory.createCallback(track);
				hide();
				GameMain.getDisplay().show((Displayable) callback);
			} else {
				hide();
			}
		}
	}

	public boolean handleKey(int code) {
		return super.onKeyDown(code);
	}
}
