/*
 * Finds and fetches the map tiles that a track passes over, and manages stored map lists and map
 * directories. startDownload checks the network, track and map, then schedules MapLoadTask2, which
 * queues this task. perform collects every map entry's tiles into one table of tile path to local
 * map file, through collectTiles, collectLine, collectAround and addTile, and then fetches each
 * tile not yet on disk. tileGrid, cacheKey and lastX/lastY are instance state shared by these
 * collection calls, and the static running and lastRequest fields are shared with MapLoadTask2 and
 * MapLoadCallback. Static helpers read map names from loader settings into MapInfo objects and
 * list or delete map directories.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MapTileDownloader extends StepTask {
    /**
     * Set by startDownload when it schedules a load and cleared by MapLoadTask2.run; while it is
     * true, startDownload only records lastRequest.
     */
    static boolean running = false;
    /**
     * 0 after a download starts; otherwise the hash code of the track from the latest request that
     * did not start one.
     */
    static int lastRequest = 0;
    
    private MapBundle map = null;
    private Track view = null;
    /**
     * Tile column and row last inserted by addTile, kept across map entries; addTile skips an
     * immediate repeat of it and collectLine skips segments ending in it.
     */
    private int lastX;
    private int lastY;
    
    /**
     * Parent directory of the current map file with a trailing slash, used by addTile as the base
     * for tile paths.
     */
    private String cacheKey = null;
    private MapDescriptor tileSource = null;
    private MapDetails tileGrid = null;
    private ThreadLight pendingTask = null;

    public MapTileDownloader(MapBundle map, Track view) {
        this.map = map;
        this.view = view;
    }

    @Override
    public void onStart() {
        GameMain.showProgress(true);
    }

    @Override
    public void perform() {
        if (view != null && map != null) {
            // Starts at entry 0, so the tiles of every map entry in the bundle are collected.
            downloadTiles(0);
        }
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public void finish() {
        if (failure != null) {
            String msg = GermanUiStrings.DownloadAbortedMessage;
            Logger.showErrorDialog(msg, failure, false);
        }
        // Progress is hidden whether or not the download failed, matching onStart.
        GameMain.showProgress(false);
    }

    /**
     * Runs removeMap on the map's path first, which can throw and delete the stored listing. It
     * then looks up the bundle by name, first with false and then with true if that found nothing,
     * and may return null.
     */
    public static MapBundle loadMap(MapInfo map) throws IOException, FormattedException {
        String mapPath = map.mapPath;
        removeMap(mapPath);

        MapBundle mapBundle = MapBundle.findBundle(map.mapName, false);
        if (mapBundle == null) {
            mapBundle = MapBundle.findBundle(map.mapName, true);
        }
        
        return mapBundle;
    }

    /**
     * Merges the tiles of the entries from index onward into one table, then fetches each tile and
     * returns how many were handled. Example: with 5 tiles and a stop at the third, c reaches 3,
     * is decremented to 2, and 2 is returned.
     */
    public int downloadTiles(int index) {
        MapBinding[] entries = map.getMapEntries();
        map.getObjectName();
        int size = entries.length;
        Hashtable files = new Hashtable();
        
        for (int i = index; i < size; i++) {
            MapDescriptor mapSubDescr = entries[i].getBinding();
            // The same table is passed back each time, so a tile shared by two entries is stored
            // once and keeps the first local path.
            files = collectTiles(mapSubDescr, files);
        }
        
        int total = files.size();
        int c = 0;
        boolean finished = true;

        Enumeration e = files.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String path = (String) files.get(key);
            try {
                if (false) {
                    throw (HttpResponseException) null;
                }
                // The progress count is passed before c is incremented, so the first tile shows as
                // 0 of total.
                finished = downloadTile(key, path, c++, total);
                if (!finished) {
                    c--;
                    break;
                }
            } catch (HttpResponseException ignored) {
            }
        }
        
        return c;
    }

    public static boolean hasConnection() {
        MapLoader2 loader = MapLoader2.getInstance();
        // The result is just the loader's cache validity check.
        boolean rc = loader.isCacheValid();
        return rc;
    }

    /**
     * Returns true only when a MapLoadTask2 was scheduled to run after delay. That requires
     * network, a non-null map, a track with more than one point, a read-only map, no load running,
     * and at least one missing tile. Each failed check posts a notice, except the last two, which
     * record the track's hash.
     */
    public static boolean startDownload(MapBundle map, int count, Track view, boolean showDialog, int delay) {
        boolean started = false;
        if (AppState.hasNetwork()) {
            if (map != null && view != null && view.getTotalCount() > 1) {
                boolean isOfflineMap = map.isReadOnly();
                if (!isOfflineMap) {
                    Dialogs.postToast(GermanUiStrings.InformationTitle, GermanUiStrings.OfflineSaveOnlyOnlineMapsMessage, false);
                } else {
                    // Short-circuit evaluation means checkHasDownload runs only while nothing is
                    // running; when it returns false it has already told the user the maps are
                    // complete.
                    if (!running && checkHasDownload(view, map.getMapDescriptor(0))) {
                        lastRequest = 0;
                        running = true;
                        MapLoadTask2 mapLoadTask = new MapLoadTask2(showDialog, map, view);
                        long timeout = delay;
                        GameMain.runLater(mapLoadTask, (int) timeout);
                        started = true;
                    } else {
                        lastRequest = view.hashCode();
                    }
                }
            } else {
                String msg = GermanUiStrings.NoTrackOpenMessage;
                Dialogs.postToast(GermanUiStrings.InformationTitle, msg, false);
            }
        } else {
            String msg = GermanUiStrings.NoNetworkMessage;
            Dialogs.postToast(GermanUiStrings.InformationTitle, msg, false);
        }
        
        return started;
    }
    
    /**
     * Tiles already on disk return true at once. For a missing tile, false is returned, and
     * downloadTiles stops, when GameMain reports progress as done; otherwise the tile is requested
     * from the loader.
     */
    private static boolean downloadTile(String key, String file, int progress, int total) {
        GameMain.updateProgress(progress + " von " + total);
        
        if (!FileTask.exists(key)) {
            // Checked only before a fetch, so a stop request takes effect at the next missing
            // tile.
            boolean uiEvent = GameMain.isProgressDone();
            if (uiEvent) {
                return false;
            }

            MapLoader2 loader = MapLoader2.getInstance();
            int id = -1;
            loader.loadTile(key, file, id, null);
        }
        return true;
    }

    /**
     * Adds to the given table, or to a new one when it is null, every tile that the track's points
     * and highlights touch in the source's grid, and returns that table. It sets tileGrid and
     * cacheKey, which collectLine and addTile read, so it must run before them for each map entry.
     */
    public Hashtable collectTiles(MapDescriptor source, Hashtable map) {
        this.tileSource = source;

        // Mapping of tile path -> local map file path ("" if none).
        Hashtable missing = null;
        if (map == null) {
            missing = new Hashtable();
        } else {
            missing = map;
        }

        MapDetails grid = source.getDetails();
        this.tileGrid = grid;
        
        int tileWidth = grid.tiledWidth;
        int tileHeight = grid.tiledHeight;

        String mapFilePath = source.getMapFilePath();
        String parentPath = FileTask.getParentPath(mapFilePath);
        this.cacheKey = StringUtils.withTrailingSlash(parentPath);

        int[] tp = new int[2];

        ObjectVector vector = null;
        int size = 0;
        Object[] array = null;
        TrackPoint coord = null;

        vector = view.getPoints();
        size = vector.size();
        array = vector.getElementData();

        // A track needs at least two points. The first point gets the tiles around it within half
        // a tile width, e.g. 128 for a tile 256 wide.
        if (size > 1) {
            coord = (TrackPoint) array[0];

            source.toXyPointInto(coord, tp);
            
            collectAround(tp[0], tp[1], tileWidth, tileHeight, (tileWidth) / 2, missing);

            int lastX = tp[0];
            int lastY = tp[1];

            // Each later point is joined to the previous one by collectLine, which fills the tiles
            // along the segment.
            for (int i = 1; i < size; i++) {
                coord = (TrackPoint) array[i];
                source.toXyPointInto(coord, tp);
                collectLine(lastX, lastY, tp[0], tp[1], missing);
                lastX = tp[0];
                lastY = tp[1];
            }
        }

        // Highlights add only the tile under each point, with no filling between points; the loop
        // adds each previous point's tile, and the call after the loop adds the last one.
        vector = view.getHighlights();
        size = vector.size();
        
        if (size > 1) {
            coord = (TrackPoint) vector.elementAt(0);
            source.toXyPointInto(coord, tp);

            int lastX = tp[0];
            int lastY = tp[1];

            for (int i = 1; i < size; i++) {
                addTile(lastX / tileWidth, lastY / tileHeight, missing);
                coord = (TrackPoint) vector.elementAt(i);
                source.toXyPointInto(coord, tp);
                lastX = tp[0];
                lastY = tp[1];
            }
            addTile(lastX / tileWidth, lastY / tileHeight, missing);
        }
        
        return missing;
    }

    /**
     * Adds the tiles around the segment's end point, then, when the squared length exceeds 1000
     * (about 31.6 units), samples along the longer axis every 121 units. Example: from (0,0) to
     * (300,100), deltaX is -300 and deltaY is -100, so the x axis is stepped with increment 0.333
     * from (0,0), giving samples at (0,0), (121,40) and (242,80).
     */
    private void collectLine(int lastX, int lastY, int tileX, int tileY, Hashtable cached) {
        float deltaX = lastX - tileX;
        float deltaY = lastY - tileY;

        int tileWidth = tileGrid.tiledWidth;
        int tileHeight = tileGrid.tiledHeight;
        
        int px2 = (int) (deltaX * deltaX);
        int py2 = (int) (deltaY * deltaY);

        int cacheRange = 120;
        
        int lx = tileX / tileWidth;
        int ly = tileY / tileHeight;

        // All work is skipped when the end point lies in the tile addTile last inserted.
        if (lx != this.lastX || ly != this.lastY) {
            collectAround(tileX, tileY, tileWidth, tileHeight, cacheRange, cached);

            if (px2 + py2 > 1000) {
                // Stepping the longer axis keeps the samples no more than cacheRange+1 apart along
                // it.
                boolean horizontal = px2 > py2;
                float increment;

                if (horizontal) {
                    // x increasing and y accordingly (depending on ratio).
                    increment = deltaY / deltaX;
                } else {
                    // y increasing and x accordingly (depending on ratio).
                    increment = deltaX / deltaY;
                }

                float distanceA = deltaX < 0 ? -1 * deltaX : deltaX;
                float distanceB = deltaY < 0 ? -1 * deltaY : deltaY;

                if (horizontal) {
                    // Sampling runs from the end with the smaller coordinate on the stepped axis,
                    // so i only ever increases.
                    if (lastX <= tileX) {
                        // start from the point with the smaller x
                        tileX = lastX;
                        tileY = lastY;
                    }
                    for (int i = 0; i < distanceA; i = i + cacheRange + 1) {
                        collectAround(i + tileX, (int) (i * increment + tileY), tileWidth, tileHeight, cacheRange, cached);
                    }
                } else {
                    if (lastY <= tileY) {
                        // start from the point with the smaller y
                        tileX = lastX;
                        tileY = lastY;
                    }
                    for (int i = 0; i < distanceB; i = i + cacheRange + 1) {
                        collectAround((int) (i * increment + tileX), i + tileY, tileWidth, tileHeight, cacheRange, cached);
                    }
                }
            }
        }
    }

    /**
     * Adds the tile that contains the point and the tiles that contain the four diagonal corners
     * cacheRange away. Example: point (300,300), range 120 and tiles 256 wide and high give (1,1),
     * (1,1), (1,0), (0,1) and (0,0); the repeated (1,1) is skipped by addTile.
     */
    private void collectAround(int tileX, int tileY, int tileWidth, int tileHeight, int cacheRange, Hashtable missing) {
        addTile((tileX) / tileWidth, (tileY) / tileHeight, missing);
        addTile((tileX + cacheRange) / tileWidth, (tileY + cacheRange) / tileHeight, missing);
        addTile((tileX + cacheRange) / tileWidth, (tileY - cacheRange) / tileHeight, missing);
        addTile((tileX - cacheRange) / tileWidth, (tileY + cacheRange) / tileHeight, missing);
        addTile((tileX - cacheRange) / tileWidth, (tileY - cacheRange) / tileHeight, missing);
    }

    /**
     * Stores a tile's path with its local map file, or "" when getLocalPath gives null. Negative
     * indices and the tile just inserted are skipped, containsKey catches other duplicates, and
     * lastX/lastY change only when a new key is inserted.
     */
    private void addTile(int x, int y, Hashtable missing) {
        if (x == lastX && y == lastY) {
            // already checked.
        } else if (x < 0 || y < 0) {
            // Invalid.
        } else {
            MapDetails grid = tileGrid;
            String tileFileId = grid.getTilePath(cacheKey, x, y);

            String mapFile = grid.getLocalPath(x, y);
            if (mapFile == null) {
                mapFile = "";
            }
            
            if (!missing.containsKey(tileFileId)) {
                missing.put(tileFileId, mapFile);
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * Returns the first ordinary map (types 1) that has a section containing both coordinates, or
     * null when none matches.
     */
    public static MapInfo findMap(Coordinate c1, Coordinate c2) throws Exception {
        MapInfo foundMap = null;
        MapInfo[] map = getMaps(1);

        for (int i = 0; i < map.length; i++) {
            if (map[i].matches(c1, c2)) {
                foundMap = map[i];
                break;
            }
        }

        return foundMap;
    }

    /**
     * Reads map_name0, map_name1 and so on, with the height_ prefix for height maps, until the
     * first missing key, up to 100 maps. Each map's sections come from map_refsection<i>_<j>, up
     * to 20, stopping at the first empty value.
     */
    private static void readMapNames(SettingsTable settings, boolean heightMap, Vector tmp) throws Exception {
        String prefix = "";
        if (heightMap) {
            prefix = "height_";
        }

        int maxIndex = 100;
        int maxSubSections = 20;

        // One buffer serves every map, and each map gets its own copy of its first j entries, so
        // later maps don't overwrite earlier sections.
        ReferenceTriangle[] sectionBuffer = new ReferenceTriangle[maxSubSections];

        for (int i = 0; i < maxIndex; i++) {
            String mapName = (String) settings.get(prefix + "map_name" + i);
            if (mapName == null) {
                break;
            }

            int version = settings.getIntOrZero(prefix + "map_version" + i);

            int j = 0;
            for (; j < maxSubSections; j++) {
                String mapFile = settings.getOrEmpty(prefix + "map_refsection" + i + "_" + j);
                if (mapFile.length() == 0) {
                    break;
                }

                sectionBuffer[j] = new ReferenceTriangle(mapFile);
            }

            ReferenceTriangle[] sections = null;
            // A map with no sections keeps null, for which matches returns false.
            if (j > 0) {
                sections = new ReferenceTriangle[j];
                System.arraycopy(sectionBuffer, 0, sections, 0, sections.length);
            }

            MapInfo mi = new MapInfo(mapName, sections, version);
            mi.isHeight = heightMap;
            tmp.addElement(mi);
        }
    }

    /**
     * types is a bit mask: 1 adds ordinary maps, 2 adds height maps, and 3 adds both in that
     * order. Returns null rather than an empty array when no names are found, and throws when the
     * settings can't be loaded.
     */
    public static MapInfo[] getMaps(int types) throws Exception {
        MapLoader2 loader = MapLoader2.getInstance();
        SettingsTable settings = loader.loadProperties(false);

        if (settings == null) {
            throw new Exception("Einstellungen konnten nicht geladen werden (getMapNames)!");
        } else {
            Vector tmp = new Vector();

            if ((types & 1) != 0) {
                readMapNames(settings, false, tmp);
            }
            if ((types & 2) != 0) {
                readMapNames(settings, true, tmp);
            }

            int count = tmp.size();

            MapInfo[] result = null;
            if (count > 0) {
                result = new MapInfo[tmp.size()];
                for (int i = 0; i < count; i++) {
                    result[i] = (MapInfo) tmp.elementAt(i);
                }
            }
            
            return result;
        }
    }

    /**
     * Loads the atlas.mf listing under the maps path, then each listed map's map.mf, up to 100
     * entries, stopping at the first missing mapName key. If any step throws, the listing file is
     * deleted, with delete errors ignored, and the original exception is rethrown; a null listing
     * does nothing.
     */
    public static void removeMap(String mapName) throws IOException, FormattedException {
        MapLoader2 loader = MapLoader2.getInstance();

        String mapPath = getMapsPath() + "/" + mapName;
        String tocFile = mapPath + "/atlas.mf";

        try {
            byte[] content = loader.loadRawBytes(tocFile);
            if (content != null) {
                SettingsTable table = new SettingsTable();
                table.load(new ByteArrayInputStream(content));
                
                int count = 100;
                for (int i = 0; i < count; i++) {
                    String nextMap = (String) table.get("mapName" + i);
                    if (nextMap == null) {
                        break;
                    }
                    String absoluteMapFile = mapPath + "/" + nextMap + "/map.mf";
                    loader.loadBytes(absoluteMapFile);
                }
            }
        } catch (Exception e) {
            try {
                FileTask.delete(tocFile);
            } catch (Exception ignore) {
            }
            throw e;
        }
    }

    /**
     * Returns true as soon as a sampled track point lies in a tile whose file is absent. Otherwise
     * it shows the fully-loaded message and returns false. Sampling uses step size/10: 35 points
     * give step 3 and indices 0, 3 … 33, while fewer than 10 points make step equal to size, so
     * only point 0 is checked.
     */
    private static boolean checkHasDownload(Track view, MapDescriptor descr) {
        try {
            MapDetails tiledGrid = descr.getDetails();

            ObjectVector points = view.getPoints();
            Object[] array = points.getElementData();
            int size = points.size();

            // Check roughly every tenth track point.
            int step = size / 10;
            if (step == 0) {
                step = size;
            }

            if (size > 1 && descr != null) {
                int lastX = 0;
                int lastY = 0;
                int[] tmp = new int[2];

                for (int i = 0; i < size; i += step) {
                    tmp = descr.toXyPointInto((TrackPoint) array[i], tmp);
                    int x = tmp[0] / tiledGrid.tiledWidth;
                    int y = tmp[1] / tiledGrid.tiledHeight;

                    // Consecutive samples in the same tile are checked only once.
                    if (x == lastX && y == lastY) {
                        // already checked.
                    } else {
                        try {
                            // The tile path here is based on the descriptor's display name, not on
                            // the parent-directory key that collectTiles uses.
                            String tileFilePath = tiledGrid.getTilePath(descr.getDisplayName(true), x, y);
                            boolean exists = FileTask.exists(tileFilePath);
                            if (!exists) {
                                return true;
                            }
                        } catch (Exception e) {
                            String msg = "checkHasDownload: " + e.getMessage() + " / " + Logger.getStackTraceText(e);
                            Logger.logErrorMessage(msg);
                        }
                    }

                    lastX = x;
                    lastY = y;
                }
            }
        } catch (Exception e) {
        }

        String msg = GermanUiStrings.TourMapsFullyLoadedMessage;
        Dialogs.showMessage(GermanUiStrings.InformationTitle, msg);

        return false;
    }

    /**
     * Builds key/tileSizeName/maps, or returns null when there is no tile size name.
     */
    public static String getMapsPath() throws IOException, FormattedException {
        String key = MapLoader2.getInstance().getNetworkKey();
        String subDir = MapLoader2.getTileSizeName();
        String baseDir = 
            subDir == null ? null :
                key + "/" + subDir + "/maps";
        return baseDir;
    }

    /**
     * Keeps the entries under the network key that open as existing directories whose path does
     * not contain the tile size name. The array has the listing's length, with null at the skipped
     * positions; null is returned when none qualify or on any error.
     */
    public static String[] listMapDirs() {
        try {
            String key = MapLoader2.getInstance().getNetworkKey();
            String subDir = MapLoader2.getTileSizeName();
            
            if (subDir != null) {
                ObjectVector handleBuffer = new ObjectVector();
                FileTask.listEntries(key, handleBuffer);
            
                Object[] handles = handleBuffer.getElementData();
                String[] dirs = new String[handleBuffer.size()];
                boolean found = false;
                TrackSource dir = null;

                for (int i = 0; i < handleBuffer.size(); i++) {
                    if (handles[i] != null) {
                        String filePath = handles[i].toString();
                        try {
                            dir = (TrackSource) ConnectionFactory.openConnection(filePath);

                            boolean isDir = dir.exists() && dir.isDirectory();
                            boolean isMapDir = isDir && filePath.indexOf(subDir) == -1;
                            
                            if (isMapDir) {
                                found = true;
                                dirs[i] = filePath;
                            }
                        } catch (Exception ignore) {
                        } finally {
                            dir.close();
                        }
                    }
                }

                if (found) {
                    return dirs;
                }
            }
        } catch (Exception ignore) {
        }
        
        return null;
    }

    public static void removeMapDirs() {
        try {
            String[] mapDirs = listMapDirs();
            if (mapDirs != null) {
                boolean hasSubDirs = false;
                // The flag passed to deleteAll is false; any failure here is swallowed.
                FileTask.deleteAll(mapDirs, hasSubDirs);
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * isAllowed is true with device flag 256, or with the vendor check together with network. When
     * allowed, the listener runs at once as if yes were chosen, with a null source so no loading
     * message is set, and the list later goes to callback. Otherwise a confirm or option dialog,
     * chosen by vendor, asks first; showDialog is then false, so a yes reloads the list and
     * returns to parent without calling callback.
     */
    public static void showDownloadDialog(Displayable parent, Callback callback) {
        boolean hasMaxResolution = DeviceInfo2.getInstance().hasFlag(256);
        boolean isNokia = DeviceInfo2.isVendor(5);
        boolean isAllowed = hasMaxResolution || (isNokia && AppState.hasNetwork());

        MenuActionListener listener = new MapDownloadCallback(isAllowed, parent, callback);

        if (isAllowed) {
            listener.onMenuAction(Dialogs.yesCommand, null);
        } else {
            if (DeviceInfo2.isVendor(5)) {
                Dialogs.showConfirmDialog(GermanUiStrings.OnlineMapsLabel, GermanUiStrings.NetworkMapsPreloadMessage, listener);
            } else {
                Dialogs.showOptionDialog(GermanUiStrings.OnlineMapsLabel, GermanUiStrings.NetworkMapsPreloadMessage, listener);
            }
        }
    }

    /**
     * Only a MapBundle can pass. The checks run in order: a read-only map named "Deutschland",
     * then a hidden map, each showing a notice; then, when b is set and AppState.checked is false,
     * a read-only map whose name matches neither of the two compared names triggers a license
     * request. Any other bundle returns true.
     */
    public static boolean canUseMap(MapDescriptor2 baseMap, boolean b) {
        boolean canUse = false;
        boolean isNonCommercial = false;
        boolean isOffline;
        
        if (baseMap != null && baseMap instanceof MapBundle) {
            MapBundle map = (MapBundle) baseMap;
            String name = map.getObjectName();
            isNonCommercial = "OpenStreetMap".equals(name) || "OpenCycleMap".equals(name);
            
            isOffline = map.isReadOnly();

            if ("Deutschland".equals(name) && isOffline) {
                // This map does not support offline use.
                String msg = GermanUiStrings.Top50OfflineNotSupportedMessage;
                Dialogs.showMessage(GermanUiStrings.InformationTitle, msg);
            } else if (map.isHidden()) {
                String msg = GermanUiStrings.ThreeDOfflineNotSupportedMessage;
                Dialogs.showMessage(GermanUiStrings.InformationTitle, msg);
            } else if (b && !AppState.checked && isOffline && !isNonCommercial) {
                String msg = GermanUiStrings.ProRequiredMessage;
                LicenseManager.getInstance().requestLicense(msg, TileKeys.NET_KEY_1);
            } else {
                canUse = true;
            }
        }
        
        return canUse;
    }
    
}
