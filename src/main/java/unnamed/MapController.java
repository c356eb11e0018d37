/*
 * Map view operations: projection, center, pixel conversion, redraw, tap handling and a lock
 * switch.
 */
package unnamed;

public interface MapController {
    MapDescriptor getProjection();
    void redraw();
    Coordinate getCenter();
    void setLocked(boolean flag);
    void handleTap(ViewKind m, Coordinate coord);
    boolean isVisible();
    int[] toPixel(Coordinate c);
    
}
