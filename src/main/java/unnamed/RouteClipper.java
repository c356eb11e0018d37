package unnamed;

/**
 * Helper class for client to manage the tracks points displayed
 *
 */
public class RouteClipper {
    private static final TrackPoint clipMarker = TrackPoint.ofExtensions("#CMDClip");
    /**
     * Static, so it is shared by every clipper and every track; clipPoints resets it at the
     * start of each call.
     */
    private static int lastIndex = 0; // Index of the last visible point, used to insert clip markers
    /**
     * Sentinel values so the first updateClip call always clips.
     */
    private int lastX  = -999999;
    private int lastY  = -999999;
    private int lastSize = 0;
    private Track lastRoute = null;
    private MapDescriptor lastTrack = null;

    /**
     * Reset the clip caches
     */
    public void reset() {
        this.lastX = -999999;
        this.lastY = -999999;
        this.lastSize = 0;
        this.lastRoute = null;
        this.lastTrack = null;
    }

    /**
     * Re-clips the points of track t when the track or the view changed noticeably; otherwise replaces the last
     * point of the list with the recording point if there is one.
     *
     * @param t   the track to clip
     * @param cx  left edge of the view
     * @param w   right edge of the view
     * @param cy  top edge of the view
     * @param h   bottom edge of the view
     * @param nts the list to store clipped points in
     * @param cli clipping indexes of original fragments
     */
    public void updateClip(Track t, int cx, int w, int cy, int h, ObjectVector nts, int[] cli) {
        int totalPoints = t != null ? t.getTotalCount() : 0;
        if (t != null && totalPoints != 0) {
            MapDescriptor track = t.getProfile();
            // Clips again when the track, its profile or its point count changes, or the view
            // moves more than 15 pixels.
            if (lastRoute != t || lastTrack != track ||
                totalPoints != lastSize || Math.abs(cx - lastX) > 15 || Math.abs(cy - lastY) > 15) {
                // We need to update the visible lines
                clipRoute(t, cx - 15, w + 15, cy - 15, h + 15, nts, cli);
                this.lastX = cx;
                this.lastY = cy;
                this.lastSize = totalPoints;
                this.lastRoute = t;
                this.lastTrack = track;
            } else if (t.isEnabled()) {
            	// Add the current point if relevant
                try {
                    t.registry.acquire(nts);
                    TrackPoint ntp = t.getPendingPoint();
                    // Recording is checked again under the lock, because it may have stopped since
                    // the outer check.
                    if (t.isEnabled() && ntp != null && nts.size() > 0) {
                        // Replace the last point with the pending one
                        nts.setElementAt(ntp, nts.size() - 1);
                    }
                } catch (Exception ex) {
                	Logger.logErrorWithTrace("Adding the current point failed!", ex);
                } finally {
                    t.registry.release(nts);
                }
            }
        }
    }

    /**
     * Actual clipping operation, takes the nts list of track points from the track t clips them based on the bounding box given by the extents and
     * returns a vector of the remaining clipped points to nts
     *
     * @param t   the track to clip
     * @param minLng  the left bound of the extents
     * @param maxLng  the right bound of the extents
     * @param minLat  the top bound of the extents
     * @param maxLat  the bottom bound of the extents
     * @param nts the list of the clipped track points
     *            return cli clipping indexes of original fragments
     */
    public static void clipRoute(Track t, int minLng, int maxLng, int minLat, int maxLat, ObjectVector nts, int[] cli) {
        try {
            t.registry.acquire(nts);
            nts.clear(); // We need to generate the new points
            clipPoints(t, t.getDisplayPoints(), minLng, maxLng, minLat, maxLat, nts, cli);
        } finally {
            t.registry.release(nts);
        }
    }

    /**
     * Actual clipping operation, takes the nts list of track points from the track t clips them based on the bounding box given by the extents and
     * returns a vector of the remaining clipped points to nts
     *
     * @param t   the track to clip
     * @param vin the points of the track
     * @param minLng  the left bound of the extents
     * @param maxLng  the right bound of the extents
     * @param minLat  the top bound of the extents
     * @param maxLat  the bottom bound of the extents
     * @param nts the list of the clipped track points
     *            return clipIndexes clipping indexes of original fragments
     */
    public static void clipPoints(Track t, ObjectVector vin, final int minLng, final int maxLng, final int minLat, final int maxLat,
                                  ObjectVector nts, int[] clipIndexes) {
        // Clip lines against a rectangular window (Cohen-Sutherland outcodes)
        TrackPoint p1, p2;
        TrackPoint lastAdded = null;

        int regionTop = minLat + 0;
        int regionBottom = maxLat - 0;
        int regionLeft = minLng + 0;
        int regionRight = maxLng - 0;

        int code1;
        int code2;
        int clipFrom = -1;
        int clipTo = -1;
        lastIndex = 0;

        int vinSize = vin.size();
        // An empty input leaves nts untouched and does not fill clipIndexes.
        if (vinSize == 0) {
            return; // If no points skip anything
        }

        p1 = (TrackPoint) vin.elementAt(0);
        code1 = outcode(p1, regionLeft, regionRight, regionTop, regionBottom);

        // If first point inside window add it
        if (vinSize == 1 && code1 == 0) {
            nts.addElement(p1);
        } else if (vinSize < 10) {
            // If more than one point but only a few points add all of them
            for (int i = 0; i < vinSize; i++) {
                p1 = (TrackPoint) vin.elementAt(i);
                nts.addElement(p1);
            }
        } else {
        	// Clip more than 10 points against the rectangle
            for (int i = 1; i < vinSize; i++) {
                p2 = (TrackPoint) vin.elementAt(i);
                code2 = outcode(p2, regionLeft, regionRight, regionTop, regionBottom);
                // Keeps a segment if either end is inside or both ends are not beyond the same
                // edge. Some fully hidden segments may still pass.
                if (code1 == 0 || code2 == 0 || (code1 & code2) == 0) {
                    // Add the previous point unless it was already added
                    if (lastAdded != p1) {
                        // A clip marker goes in where earlier points were skipped, so no line is
                        // drawn across the gap.
                        if ((i - 1) - lastIndex > 1) {
                            nts.addElement(clipMarker);
                        }
                        nts.addElement(p1);
                    }
                    // clipFrom holds the first index kept in this pass.
                    clipFrom = clipFrom < 0 ? i : clipFrom;
                    if (i - lastIndex > 1) {
                        nts.addElement(clipMarker);
                    }
                    nts.addElement(p2);
                    lastIndex = i;
                    clipTo = i;
                    lastAdded = p2;
                }
                code1 = code2;
                p1 = p2;
            }
        }

        // Add the recorded point if applicable
        p2 = t.getPendingPoint();
        if (p2 != null) {
            // Append the current point
            nts.addElement(p2);
        }
        if (clipIndexes != null) {
        	// When nothing was clipped the indexes span 0 to vinSize-1.
        	clipTo = clipTo < 0 ? vinSize - 1 : clipTo;
            clipIndexes[0] = clipFrom < 0 ? 0 : clipFrom;
            clipIndexes[1] = clipTo;
        }
    }

    private static byte outcode(TrackPoint p1, final int minLng, final int maxLng, final int minLat, final int maxLat) {
        byte out = 0;
        // The bits are 1 left, 2 right, 4 top and 8 bottom; two codes sharing a bit lie beyond the
        // same edge.
        if (p1.gridX < minLng) {
            out = 1; // Left
        } else if (p1.gridX > maxLng) {
            out = 2;    // Right
        }
        if (p1.gridY < minLat) {
            out |= 4;    // Top
        } else if (p1.gridY > maxLat) {
            out |= 8;    // Bottom
        }
        return out;
    }
}
