package unnamed;

/**
 * Keeps the list of POIs near the map center up to date.
 */
public class PoiManager implements Callback, TaskScheduler {
    private static PoiManager instance;
    private MapController viewer;
    private Track lastRouteFilter;
    private int lastRouteCount;
    private MapDescriptor lastTile;
    private Track lastSecondary;
    private int lastSecondaryCount;
    private CallbackTask refresh = new CallbackTask(this, new Object[] {
                new Integer(3) });
    private CallbackTask repaint = new CallbackTask(this, new Object[] {
                new Integer(4) });
    private RouteClipper prevRoute = new RouteClipper();
    private Track pois;
    /**
     * Search radius passed to the tile store, in the same units as Coordinate.distance.
     */
    private int searchRadius = 10000;
    private int waypointCount = 0;
    private PoiTileStore primary;

    /**
     * Creates a new Poi Manager.
     */
    public PoiManager() {
        pois = new Track(true, null);

        try {
            primary = new PoiTileStore(AppState.getInstance().readText(
                        "pois"));
        } catch (Exception ex) {
            Logger.logErrorMessage("ERROR: Creating Global Poi Storage! " + ex);
        }
    }

    @Override
    public void onResult(Object message) {
        Object[] args = (Object[]) message;
        int action = 0;

        try {
            action = ((Integer) args[0]).intValue();

            switch (action) {
            case 3:

                // A null last tile means nothing has been loaded yet, so the first reload always
                // repaints.
                boolean shouldRedraw = (lastTile == null);
                int oldSize = pois.getHighlights().size();

                reloadPois();

                // Repaints only when the number of POIs changed, to avoid needless redraws.
                if (shouldRedraw || (oldSize != pois.getHighlights().size())) {
                    GameMain.runOnUi(repaint);
                }

                break;

            case 4:

                // The map view is looked up lazily and cached once found; while it is null no
                // redraw happens.
                if (viewer != null) {
                    viewer.redraw();
                } else {
                    viewer = AppState.getInstance().getMapView();

                    if (viewer != null) {
                        viewer.redraw();
                    }
                }

                break;

            case 1:

                storeWaypoint((TrackPoint) args[1]);

                GameMain.runOnUi(repaint);

                if (viewer != null) {
                    viewer.redraw();
                } else {
                    viewer = AppState.getInstance().getMapView();

                    if (viewer != null) {
                        viewer.redraw();
                    }
                }

                break;

            case 2:
                addWaypoint((TrackPoint) args[1]);

                // The callback is optional; when present it runs on the UI thread after the add.
                if (args[2] != null) {
                    GameMain.runOnUi((Runnable) args[2]);
                }

                break;
            }
        } catch (Exception ex) {
            Logger.logErrorMessage("ERROR: Action " + action + " " + ex);
        }
    }

    // Returns the current list of POIs
    @Override
    public Track getPending() {
        return pois;
    }

    /**
     * Forgets the last tile and checks whether the POIs must be reloaded.
     */
    @Override
    public void cancelAll() {
        lastTile = null;
        // Clearing lastTile makes needsReload return true, so the call below always schedules a
        // reload.
        refreshPois();
    }

    /**
     * Schedules the removal of the given POI followed by a repaint.
     * @param p
     *            POI to remove
     * @param callback
     *            callback passed along with the request
     */
    @Override
    public void scheduleLater(TrackPoint p, Runnable callback) {
        TaskExecutor.execute(new CallbackTask(this,
                new Object[] { new Integer(1), p, callback }));
    }

    /**
     * Schedules a reload of the POIs near the current map center when needed.
     *
     * @return current list of POIs
     */
    public Track refreshPois() {
        AppHost ctx = AppState.getInstance();

        if ((ctx == null) || (ctx.getMapView() == null)
                || (ctx.getMapLayer() == null)) {
            return pois;
        }

        MapController viewer = ctx.getMapView();
        NavigationLayer layer = AppState.getInstance().getMapLayer();
        Coordinate location = viewer.getCenter();
        Track filter = layer.getTo();
        MapDescriptor currentTile = viewer.getProjection();
        Track secondaryPois = layer.getStart();

        // Any of three triggers schedules a reload: the tile store moved out of range or is dirty,
        // or either track changed.
        if (primary.needsRefresh(location)
                || needsReload(filter, lastRouteFilter, lastRouteCount,
                    currentTile)
                || needsReload(secondaryPois, lastSecondary,
                    lastSecondaryCount, currentTile)) {
            TaskExecutor.execute(refresh);
        }

        return pois;
    }

    /**
     * Schedules the storage of the given POI and adds it to the
     * current list of POIs.
     * @param p
     *            POI to store
     * @param callback
     *            operation to run on the UI once the POI is stored
     */
    @Override
    public void scheduleTask(TrackPoint p, Runnable callback) {
        TaskExecutor.execute(new CallbackTask(this,
                new Object[] { new Integer(2), p, callback }));
        // The point shows in the list at once, before the background add has finished.
        pois.getHighlights().addElement(p);
    }

    /**
     * Passes the given callback to the track management dialog.
     * @param obj
     *            callback to pass on
     */
    @Override
    public void post(Runnable obj) {
        TrackManagementDialog.showDialog((TrackManagementDialog) null, obj);
    }

    @Override
    public boolean isScheduled(TrackPoint p) {
        return PoiDrawingPane.showPoiInfo(p);
    }

    private boolean storeWaypoint(TrackPoint marker) {
        boolean status = primary.removeWaypoint(marker);

        reloadPois();

        return status;
    }

    // Names unnamed waypoints and adds them to the start track or the tile store
    private void addWaypoint(TrackPoint p) {
        if (!p.hasExtensions()) {
            // Unnamed points get a running number, for example "Wegpunkt 3" for the third one; the
            // counter is kept per manager and is not persisted.
            waypointCount++;
            p.setExtensions("Wegpunkt " + waypointCount);
        }

        Track route = AppState.getInstance().getMapLayer().getStart();

        // Points go into the start track when one exists, and into the tile store otherwise.
        if (route != null) {
            route.addPoint(p);
        } else {
            primary.addWaypoint(p);
        }

        reloadPois();
    }

    /**
     * Checks if the POI tiles should be reloaded.
     */
    public boolean needsReload(Track newRoute, Track oldRoute, int oldCount,
        MapDescriptor tile) {
        boolean status = true;

        // Returns false only for the same non-null tile and an unchanged track: both null, or the
        // same highlight count. A track that is replaced but keeps the same count is not noticed.
        if ((tile != null) && (tile == lastTile)) {
            if ((oldRoute == null) || (newRoute == null)) {
                if (oldRoute == newRoute) {
                    status = false;
                }
            } else if (oldCount == newRoute.getHighlights().size()) {
                status = false;
            }
        }

        return status;
    }

    /**
     * Refreshes points of interest for the current tile.
     *
     * @return list of nearby POIs, possibly empty
     */
    private Track reloadPois() {
        try {
            AppHost ctx = AppState.getInstance();

            if (ctx == null) {
                return pois;
            }

            MapController viewer = ctx.getMapView();

            if (viewer == null) {
                return pois;
            }

            Coordinate location = viewer.getCenter();
            Track filter = AppState.getInstance().getMapLayer().getTo();
            MapDescriptor tile = viewer.getProjection();
            Track secondaryPois = AppState.getInstance().getMapLayer()
                                          .getStart();

            // Same test as in refreshPois, repeated because the background call can run after the
            // state has changed.
            if (!primary.needsRefresh(location)
                    && !needsReload(filter, lastRouteFilter, lastRouteCount, tile)
                    && !needsReload(secondaryPois, lastSecondary,
                        lastSecondaryCount, tile)) {
                return pois;
            }

            // The snapshot is taken before loading, so a load that fails is not retried until
            // something changes again.
            lastRouteFilter = filter;
            lastRouteCount = (filter != null) ? filter.getHighlights().size()
                                              : 0;
            lastTile = tile;
            lastSecondary = secondaryPois;
            lastSecondaryCount = (lastSecondary != null)
                ? lastSecondary.getHighlights().size() : 0;

            ObjectVector global = new ObjectVector();
            pois.setProjection(tile);

            if (filter != null) {
                collectPois(filter, global);

                String url = filter.getUrl();

                // Highlights of tracks loaded from ".pk" files are left out.
                if ((url != null) && (url.indexOf(".pk") == -1)) {
                    // Add highlights unless the track comes from a .pk file
                    ObjectVector highlights = filter.getHighlights();
                    Object[] pois2 = highlights.getElementData();
                    int size = highlights.size();

                    for (int i = 0; i < size; i++) {
                        global.addElement(pois2[i]);
                    }
                }
            }

            if (secondaryPois != null) {
                ObjectVector highlights = secondaryPois.getHighlights();

                // Add highlights of the start track
                Object[] pois2 = highlights.getElementData();
                int size = highlights.size();

                for (int i = 0; i < size; i++) {
                    global.addElement(pois2[i]);
                }
            }

            // Tile store POIs are appended after the track points.
            primary.loadPoisNear(location, searchRadius, global);

            Object[] nodes = global.getElementData();
            int size = global.size();

            ObjectVector named = new ObjectVector();

            for (int i = 0; i < size; i++) {
                // appended as they are: addPoint would rewrite the tracks' own points (the
                // heights of the first three, their distances) as if they were recorded; named
                // points go to the highlights, the others to the point list, as addPoint sorts them
                TrackPoint poi = (TrackPoint) nodes[i];
                pois.appendEntry(poi);
                if (poi.hasExtensions() && !poi.isCommand()) {
                    named.addElement(poi);
                }
            }

            // setPoints replaces the list with the collected vector after each point has been
            // added one by one; the named points are the highlights the map and its banner show.
            pois.setPoints(global);
            pois.setHighlights(named);
        } catch (Exception ex) {
            Logger.logErrorMessage("ERROR: getPois(...) " + ex);
            ex.printStackTrace();
        }

        return pois;
    }

    // Retrieves POIs from the given track
    private static void collectPois(Track t, ObjectVector allPois) {
        // Reads the track's point storage directly; the first point may be replaced in place.
        Object[] pois = t.state.points.getElementData();
        int pcount = t.state.points.size();

        if (pcount > 0) {
            TrackPoint cur = (TrackPoint) pois[0];

            // Prefixes the first point's name with "doc=<value>;" when the track metadata has a
            // non-empty "doc" entry.
            if (!cur.isDocument() && (t.getMetadata() != null)) {
                // Extract document extensions from track meta data
                String ext = t.getMetadata().getOrEmpty("doc");

                if ((ext != null) && (ext.length() > 0)) {
                    String meta = "doc=" + ext + ";";

                    // Replace the first point with one carrying the document reference
                    pois[0] = new TrackPoint(cur,
                            meta + cur.getDisplayName(), t.getUrl());
                }
            }

            // Copy all points
            for (int j = 0; j < pcount; j++) {
                allPois.addElement(pois[j]);
            }
        }
    }

    /**
     * Drops the singleton instance of the POI Manager.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Returns an instance of this POI Manager.
     * @return singleton instance
     */
    public static PoiManager getInstance() {
        if (instance == null) {
            instance = new PoiManager();
        }

        return instance;
    }
}
