/*
 * Static helpers for integer grid geometry: a whole-degree bearing, an area estimate from two
 * corner coordinates, squared point-to-segment distance, and an approximate nearest point on a
 * segment found by bisection along its longer axis. findNearestOnLine hands its output array to
 * searchAlongX or searchAlongY, which write the point into elements 0 and 1, so the array needs at
 * least two ints.
 */
package unnamed;

public class GeoMath
{
    private static Coordinate cachedPoint;
    private static long lastUpdate = 0;

    private static float scratchValues[] = new float[2]; 

    /**
     * The int cast truncates toward zero, and negative angles get 360 added, so results run from 0
     * to 359; a target straight below in y gives -90, returned as 270.
     */
    public static int bearing(int dx, int dy, int cx, int cy) {
        int angle = (int) Math.toDegrees(MathUtils.atan2(
                (double) (cy - dy), (double) (cx - dx)));

        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }	

    public static void reset() {
        cachedPoint = null;
        scratchValues = null;
    }


    /**
     * corner1 shares bounds1's latitude and corner2 its longitude, so the two distances are the
     * box's sides; sides of 2000 and 3000 give 6,000,000 / 1,000,000 = 6.0.
     */
    public static double computeArea(Coordinate bounds1, Coordinate bounds2) {
        double area;

        if (bounds1 != null && bounds2 != null) {
            Coordinate corner1 = new Coordinate(bounds1.getLatitude(), bounds2.getLongitude(), 0.0F), 
                       corner2 = new Coordinate(bounds2.getLatitude(), bounds1.getLongitude(), 0.0F);
            double useLt = bounds1.distance(corner1), 
                   useLn = bounds1.distance(corner2), 
                   milesArea = (useLt * useLn);
            area = milesArea / 1000000; 
        } else {
            area = 0;
        }
        return area;
    }

    /**
     * C is passed as the segment's first end, A as its second and B as the point, so this is B's
     * squared distance to segment C–A.
     */
    public static int pointToSegmentDistance(TrackPoint A, TrackPoint B, TrackPoint C, int recycle[]) {
        // recycle is not used
        return squaredSegmentDistance(C.gridX, C.gridY, A.gridX, A.gridY, B.gridX, B.gridY);
    }	

    public static void findNearestOnLine(int ax, int ay, TrackPoint B, TrackPoint C, int holdCache[]) {

        double deltaX = B.gridX - C.gridX,
               deltaY = B.gridY - C.gridY;

        // This compares references; distinct points with equal coordinates go to searchAlongX,
        // whose loop never runs on a zero-length interval, so that endpoint itself is reported.
        if (B == C) {
            holdCache[0] = -1;
            holdCache[1] = -1;
        } else if (Math.abs(deltaX) >= Math.abs(deltaY)) {
            searchAlongX(ax, ay, B, C, deltaY / deltaX, holdCache);
        } else {
            searchAlongY(ax, ay, B, C, deltaX / deltaY, holdCache);
        }
    }

    /**
     * The best point starts at the smaller-x end (d, e), and probes follow y = e + (x − d) · slope
     * from the other end. A probe that beats the best is recorded and flips the direction of
     * halving; the loop ends when [f, g] spans one unit or less, so ends at x 0 and 8 with no
     * improvement probe x = 8, 4, 2.
     */
    private static int searchAlongX(int ax, int ay, TrackPoint B, TrackPoint C, 
            double slope, int holdCache[]) {
        int d, e, f, g, currX, currY, currDist; 
        int bestDist;
        boolean searchLow;

        // start at the end with the smaller x and probe from the other end
        // towards it, halving the interval each step
        if (B.gridX > C.gridX) {
            f = C.gridX;
            g = B.gridX;
            bestDist = MathUtils.distanceSquared(ax, ay, C.gridX, C.gridY);
            currX = B.gridX;
            d = C.gridX;
            e = C.gridY;
        } else {
            f = B.gridX;
            g = C.gridX;
            bestDist = MathUtils.distanceSquared(ax, ay, B.gridX, B.gridY);
            currX = C.gridX;
            d = B.gridX;
            e = B.gridY;
        }
        holdCache[0] = d;
        holdCache[1] = e;

        searchLow = true;
        while ((g - f) > 1) {
            currY = (int) ((currX - d) * slope) + e;
            currDist = MathUtils.distanceSquared(currX, currY, ax, ay);
            if (currDist < bestDist) {
                bestDist = currDist;
                holdCache[0] = currX;
                holdCache[1] = currY;
                searchLow = !searchLow;
            }
            if (searchLow) {
                g = currX = (f + g) >> 1;
            } else {
                f = currX = (f + g) >> 1;
            }
        }

        return bestDist;
    }

    /**
     * Mirror of searchAlongX with the axes swapped; slope here is the x change per unit of y.
     */
    private static int searchAlongY(int ax, int ay, TrackPoint B, TrackPoint C, 
            double slope, int holdCache[]) {
        int d, e, f, g, currX, currY, currDist; 
        int bestDist;
        boolean searchLow;

        // start at the end with the smaller y and probe from the other end
        // towards it, halving the interval each step
        if (B.gridY > C.gridY) {
            f = C.gridY;
            g = B.gridY;
            bestDist = MathUtils.distanceSquared(ax, ay, C.gridX, C.gridY);
            currY = B.gridY;
            d = C.gridX;
            e = C.gridY;
        } else {
            f = B.gridY;
            g = C.gridY;
            bestDist = MathUtils.distanceSquared(ax, ay, B.gridX, B.gridY);
            currY = C.gridY;
            d = B.gridX;
            e = B.gridY;
        }
        holdCache[0] = d;
        holdCache[1] = e;

        searchLow = true;
        while ((g - f) > 1) {
            currX = (int) ((currY - e) * slope) + d;
            currDist = MathUtils.distanceSquared(currX, currY, ax, ay);
            if (currDist < bestDist) {
                bestDist = currDist;
                holdCache[0] = currX;
                holdCache[1] = currY;
                searchLow = !searchLow;
            }
            if (searchLow) {
                g = currY = (f + g) >> 1;
            } else {
                f = currY = (f + g) >> 1;
            }
        }

        return bestDist;
    }

    /**
     * Squared distance from point 3 to the segment from point 1 to point 2, measured to the nearer
     * end when the projection falls outside it. Segment (0,0)–(10,0) and point (5,3) give proj 50,
     * then 2500 / 100 = 25, and 25 + 9 − 25 = 9.
     */
    public static int squaredSegmentDistance(int gridX1, int gridY1, int gridX2,
            int gridY2, int gridX3, int gridY3) {
        int dx, dy,     // 1 -> 2
            ax, ay;     // 1 -> 3
        long proj, dist;

        dx = gridX2 - gridX1;
        dy = gridY2 - gridY1;
        ax = gridX3 - gridX1;
        ay = gridY3 - gridY1;

        if (((long) ax * dx + (long) ay * dy) <= 0) {
            proj = 0;
        } else {
            ax = dx - ax;
            ay = dy - ay;
            if ((proj = ((long) ax * dx + (long) ay * dy)) <= 0) {
                proj = 0;
            } else {
                proj = (long) (((double) proj * proj) / ((double) dx * dx + (double) dy * dy));
            }
        }

        if ((dist = ((long) ax * ax + (long) ay * ay - proj)) < 0) {
            // clamp negative results from round-off
            dist = 0;
        }
        // The sums are taken in long to avoid overflow, and results beyond int range are capped.
        return (int) Math.min(dist, Integer.MAX_VALUE);
    }

}
