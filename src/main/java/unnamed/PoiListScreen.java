/*
 * Lists the highlight points of the executor's pending track in the order
 * TrackDistance.buildSortedList gives, each with its distance appended. The chosen action runs on
 * the row whose index getScrollOffset returns. poiList holds one point per list row at the same
 * index. The placeholder row has no point, which is why every action checks the index against
 * poiList's size. Adding posts this screen to the executor, and its run rebuilds the list.
 */
package unnamed;

import java.util.Vector;

public class PoiListScreen extends DefaultMenuList implements MenuActionListener, Runnable {
	private MenuItem2 backAction = GameMain.menuEntry;
	private IconEntry editAction = new IconEntry(GermanUiStrings.ShowLabel, 8, 1, MenuItem5.loadIcon("edit_track.png"));
	private IconEntry addAction = new IconEntry(GermanUiStrings.AddWaypointLabel, 8, 2, MenuItem5.loadIcon("add.png"));
	private IconEntry setTargetAction = new IconEntry(GermanUiStrings.AsTargetPointLabel, 8, 3, MenuItem5.loadIcon("zielpunkt_set.png"));
	private IconEntry removeAction = new IconEntry(GermanUiStrings.DeleteLabel, 8, 4, MenuItem5.loadIcon("close_wp.png"));
	private IconEntry showAction = new IconEntry(GermanUiStrings.GoToLabel, 8, 5, MenuItem5.loadIcon("edit_track.png"));
	private IconEntry navigateAction = new IconEntry(GermanUiStrings.NavigateToLabel, 8, 7, MenuItem5.loadIcon("edit_track.png"));
	private Vector poiList = new Vector();
	private int selectedIndex = -1;

	public PoiListScreen(AppHost host) {
		addEntry(backAction);
		addEntry(removeAction);
		addEntry(editAction);
		addEntry(setTargetAction);
		addEntry(addAction);
		setDefaultItem(showAction);
		// The navigation entry appears only when the platform provides navigation.
		if (HeartRatePlatform.getInstance().createNavigation() != null) {
			addEntry(navigateAction);
		}
		setSelectionListener(this);
		pageIndex = 5;
		setPage(getHeight() / 2);
		setPlaySound(true);
		layoutMenu();
	}

	public void hide() {
		super.hide();
		if(!GameMain.pendingFlag) {
			MapView2.rotationAmount = 0;
		}
	}

	public void onMenuAction(MenuItem2 action, Displayable context) {
		if (action == backAction) {
			hide();
		} else if ((action == showAction) || (action == editAction)) {
			int i = getScrollOffset();
			if (i < poiList.size()) {
				TrackPoint point = (TrackPoint) poiList.elementAt(i);
				if (AppState.getInstance().getMapView() != null) {
					if (AppState.getInstance().getMapView().isVisible()) {
						AppState.getInstance().getMapView().setLocked(false);
					}
					reset();
					AppState.getInstance().getMapView().handleTap(ViewKind.about, point);
				}
				// Edit always calls isScheduled; show calls it only on the row already selected by
				// the previous show or edit.
				if ((action == editAction) || (i == selectedIndex)) {
					AppState.getInstance().getExecutor().isScheduled(point);
				}
				selectedIndex = i;
			}
		} else if (action == removeAction) {
			int i = getScrollOffset();
			if (i < poiList.size()) {
				try {
					TrackPoint poi = (TrackPoint) poiList.elementAt(i);
					AppState.getInstance().getExecutor().scheduleLater(poi, null);
					// The row and the point are removed at the same index so the two lists stay
					// aligned; if any step throws, the error is only logged and the later steps
					// don't run.
					removeItemAt(i);
					poiList.removeElementAt(i);
				} catch (Exception e) {
					Logger.logErrorMessage("ERROR: removePoi failed! " + e);
				}
			}
		} else if (action == addAction) {
			// The executor later calls run, which refills the list.
			AppState.getInstance().getExecutor().post(this);
		} else if (action == setTargetAction) {
			int i = getScrollOffset();
			if (i < poiList.size()) {
				AppState.getInstance().getMapLayer().setPosition((Coordinate)poiList.elementAt(i), BoolFlag.TRUE);
				Logger.logLine("set "+ poiList.elementAt(i));
			}
		} else if (action == navigateAction) {
			int i = getScrollOffset();
			if (i < poiList.size()) {
				// Navigation runs from the map view's center to the chosen point.
				Coordinate current = AppState.getInstance().getMapView().getCenter();
				Coordinate target = (Coordinate)poiList.elementAt(i);
				Dialogs.openNavigation(current, target);
			}
		}
	}

	private void layoutMenu() {
		try {
			// Empties the menu rows and the points together before refilling them.
			flush();
			poiList.removeAllElements();

			Track track = AppState.getInstance().getExecutor().getPending();

			if (track != null) {
				int count = 0;
				TrackDistance[] arr = TrackDistance.buildSortedList(track.getHighlights(), true);
				count = arr.length;

				for (int i = 0; i < count; i++) {
					TrackPoint mp = arr[i].point;
					double d = arr[i].distance;
					String addStr = "";
					if (d > 0.0D) {
						// Cut down to whole tens; values above 1000 are shown in km, e.g. 1234.5
						// gives 1230 and " (1.23km)", while 850 gives " (850m)". A distance of
						// zero or less adds no suffix.
						int i2 = (int)(d / 10.0D) * 10;

						addStr = i2 > 1000 ? " (" + i2 / 1000.0D + "km)" :
							" (" + i2 + "m)";
					}
					poiList.addElement(mp);
					addItem(mp.getDisplayName() + addStr, IconLoader.loadIconFallback("poi.png"));
				}

				// Adds the placeholder row when getItemCount reports none; it gets no poiList
				// entry.
				if (getItemCount() == 0)
					addItem(GermanUiStrings.NoWaypointsLabel, IconLoader.loadIconFallback("poi.png"));
			}

			if (AppState.getInstance().getMapView() != null) {
				AppState.getInstance().getMapView().redraw();
			}
		} catch (Exception e) {
			Logger.logErrorWithTrace("Error fill:", e);
		}
	}

	public void run() {
		layoutMenu();
	}
}
