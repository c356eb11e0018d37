package unnamed;

/**
 * Stores POIs in files covering quarter-degree tiles.
 * Access is synchronized.
 */
public class PoiTileStore implements LoadListener {
    private Coordinate center;
    private double searchRadius;
    /**
     * Movement of at least this distance from the last load center counts as out of range.
     */
    private int maxDistance = 2000;
    Track cache = new Track(false, null);
    private ObjectVector pendingPois = new ObjectVector();
    private boolean dirty = false;
    private boolean loadFailed = false;
    private String baseName;

    /**
     * Creates a space to store a number of POIs.
     *
     * @param baseName template for file names
     */
    public PoiTileStore(String baseName) {
        this.baseName = baseName;
    }

    /**
     * Removes the given waypoint or marker from this tile set.
     *
     * @param tp waypoint to remove based on position & extensions
     * @return true if the waypoint was removed
     */
    public synchronized boolean removeWaypoint(TrackPoint tp) {
        // Set before the search, so even a failed removal forces a refresh.
        dirty = true;

        if (!tp.isMarker()) {
            String filename = StringUtils.withTrailingSlash(baseName)
                + tileName(tp.getLatitude(), tp.getLongitude());
            Track track = new Track(true, filename, false);
            ObjectVector points = track.getHighlights();
            int size = points.size();
            Object[] elements = points.getElementData();

            for (int i = 0; i < size; i++) {
                TrackPoint current = (TrackPoint) elements[i];

                // Compare coordinate and extensions
                if (current.toString().equals(tp.toString())
                        && (current.getExtensionCount() > 0)
                        && (tp.getExtensionCount() > 0)
                        && current.getExtension(0).equals(tp.getExtension(0))) {
                    // Remove point
                    points.removeElementAt(i);

                    // Write the track back
                    track.save(4);
                    // Clearing the center makes the next loadPoisNear reload the tiles.
                    center = null; // force refresh

                    return true;
                }
            }

            return false;
        } else {
            // Remove from marker cache
            cache.getHighlights().removeElement(tp);
            pendingPois.removeElement(tp);
            center = null; // force refresh

            return true;
        }
    }

    /**
     * Stores a new POI in the current tiles.
     *
     * @param newPoi new POI to store
     */
    public synchronized void addWaypoint(TrackPoint newPoi) {
        dirty = true;

        String filename = StringUtils.withTrailingSlash(baseName)
            + tileName(newPoi.getLatitude(), newPoi.getLongitude());

        // Add to the cache
        cache.getHighlights().addElement(newPoi);

        if (newPoi.isMarker()) {
            // Keep markers in memory only
            pendingPois.addElement(newPoi);
        } else {
            // Save to disk
            new PoiSaveTask(this, filename, 515, filename,
                newPoi).execute();
        }
    }

    /**
     * Checks if cached POIs should be reloaded.
     *
     * @param location current location
     * @return true if the location is out of range or the store was modified
     */
    public boolean needsRefresh(Coordinate location) {
        return isOutOfRange(location) || dirty;
    }

    private boolean isOutOfRange(Coordinate location) {
        return (center == null) || (location == null)
        || ((int) location.distance(center) >= maxDistance);
    }

    /**
     * Copies the POIs near the given center into the list, reloading
     * the tiles when needed.
     *
     * @param newCenter to base calculations
     * @param radius    to use for the search
     * @param list      vector to populate with the selected POIs
     * @return true if the tiles were reloaded
     */
    public synchronized boolean loadPoisNear(Coordinate newCenter,
        double radius, ObjectVector list) {
        boolean status = true;
        // Cleared first: every load resets the modified flag, even when nothing is reloaded.
        dirty = false;

        // After one tile fails to load, this store never reloads again and keeps returning what
        // was last copied out.
        if (loadFailed) {
            status = false;
        } else if ((newCenter != null) && isOutOfRange(newCenter)) {
            center = newCenter;
            searchRadius = radius;

            ObjectVector localPois = cache.getHighlights();

            localPois.clear();

            // Pre-compute bounding box
            Coordinate tl = computeCorner(true, center, (0.25 * (-1)), radius);
            Coordinate br = computeCorner(true, center, (0.25), radius);
            Coordinate rb = computeCorner(false, center, (0.25 * (-1)), radius);
            Coordinate lb = computeCorner(false, center, (0.25), radius);
            Coordinate left = new Coordinate(tl.getLatitude(),
                    newCenter.getLongitude(), 0f);
            Coordinate right = new Coordinate(br.getLatitude(),
                    newCenter.getLongitude(), 0f);

            // Load POI files one at a time
            String prefix = StringUtils.withTrailingSlash(baseName);

            // Walks the box in quarter-degree steps; a tile is loaded only when its file exists.
            for (double lat = tl.getLatitude(); lat < br.getLatitude();
                    lat += 0.25) {
                for (double lng = rb.getLongitude(); lng < lb.getLongitude();
                        lng += 0.25) {
                    String filename = prefix + tileName(lat, lng);

                    // Load this point
                    try {
                        if (FileTask.exists(filename)) {
                            FileTask poiLoad = new PoiLoadTask(this, filename,
                                    1, 1, this);
                            poiLoad.execute();
                        }
                    } catch (Exception ex) {
                        loadFailed = true;
                        Logger.logErrorMessage("Load POI File \"" + filename
                            + "\" failed! " + ex);
                    }
                }
            }

            // Add pending POIs
            int pendCount = pendingPois.size();
            Object[] pendPois = pendingPois.getElementData();

            // Markers are added again after the cache is cleared, since they exist in no file.
            if (pendCount > 0) {
                for (int i = 0; i < pendCount; i++) {
                    localPois.addElement(pendPois[i]);
                }
            }

            // Copy from cache
            MathUtils.copyElements(cache.getHighlights(), list);
        } else {
            // Copy from cache
            MathUtils.copyElements(cache.getHighlights(), list);
            status = false;
        }

        return status;
    }

    private static Coordinate computeCorner(boolean mode, Coordinate center,
        double offset, double searchRadius) {
        // Snap to tile boundaries
        double lat = ((mode) ? roundToTile(center.getLatitude())
                             : center.getLatitude());
        double lng = ((!mode) ? roundToTile(center.getLongitude())
                              : center.getLongitude());

        // Shift positive offsets one tile ahead
        if (offset > 0.0) {
            if (mode) {
                lat += offset;
            } else {
                lng += offset;
            }
        }

        // Latitude is clamped to ±85 and longitude to ±179.
        if (lng < -179.0) {
            lng = -179.0;
        }

        if (lng > 179.0) {
            lng = 179;
        }

        if (lat < -85.0) {
            lat = -85.0;
        }

        if (lat > 85.0) {
            lat = 85;
        }

        Coordinate newCenter = new Coordinate(0.0, 0.0, 0f);

        // Steps at most five quarter-degree tiles, stopping at the first corner beyond the radius.
        for (int i = 0; i < 5; i++) {
            newCenter.setLatitude(lat);
            newCenter.setLongitude(lng);

            if (center.distance(newCenter) > searchRadius) {
                // Left the search radius
                break;
            }

            if (mode) {
                lat += offset;
            } else {
                lng += offset;
            }
        }

        return newCenter;
    }

    /**
     * Truncates the given coordinate to a quarter degree.
     *
     * @param distance in degrees
     */
    public static double roundToTile(double distance) {
        // Truncates toward zero: 48.9 gives 195 quarters, 4875, which is 48.75; -0.1 gives 0.
        return ((int) (distance * 4)) * 25 / 100.0;
    }

    /**
     * Builds the name of the POI file for the tile containing the given
     * location.
     *
     * @param latitude of file
     * @param longitude of file
     * @return file name of the tile
     */
    public static String tileName(double latitude, double longitude) {
        StringBuffer sb = new StringBuffer();

        // Hundredths of a degree in quarter steps; 48.9 gives 4875, named "N4875".
        int latInt = ((int) (latitude * 4)) * 25;
        int lngInt = ((int) (longitude * 4)) * 25;

        if (latInt < 0) {
            sb.append("S");
            // Latitude is padded to 4 digits and longitude to 5, for example -11.3 gives "W01125".
            appendPadded(sb, latInt * (-1), 4);
        } else {
            sb.append("N");
            appendPadded(sb, latInt, 4);
        }

        if (lngInt < 0) {
            sb.append("W");
            appendPadded(sb, lngInt * (-1), 5);
        } else {
            sb.append("E");
            appendPadded(sb, lngInt, 5);
        }

        sb.append(".trk");

        return sb.toString();
    }

    // Writes a zero-padded number to the given buffer
    private static void appendPadded(StringBuffer sb, int value, int width) {
        String valueText = String.valueOf(value);
        int zeroCount = 0;

        // Fill from left
        while ((zeroCount + valueText.length()) < width) {
            sb.append("0");
            zeroCount++;
        }

        sb.append(valueText);
    }
}
