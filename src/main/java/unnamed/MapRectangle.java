package unnamed;

/**
 * Map control that lets users select an area that has two points at opposite corners.
 * 
 */
public class MapRectangle extends MapView2 {

    /** Mouse press X position. **/
    private int startX;
    /** Mouse press Y position. **/
    private int startY;
    /** Whether listening for drag events. **/
    private boolean dragging;
    /** Number of selection points so far. **/
    private int pointCount;
    /** First selection point. **/
    private Coordinate firstPoint;
    /** Second selection point. **/
    private Coordinate secondPoint;
    /** Whether first and second points are far apart. **/
    private boolean farApart;
    /** Default selection area color incorporating background color. **/
    private final int colorBase = 0x90000000 | GameMain.backgroundColor;
    /** Current selection area color. **/
    private int color = colorBase;

    /**
     * Constructs a rectangle selection control.
     * 
     * @param prog
     *            progress interface for callbacks
     */
    public MapRectangle(ProgressListener prog) {
        super(prog);
    }

    /**
     * Draws nothing until a first point exists; the selection is painted in screen space, so map
     * pixels are shifted by the view origin and then rotated like the map.
     */
    @Override
    public boolean draw(CanvasPainter g) {
        if (activeMap != null && firstPoint != null && pointCount > 0) {
            int[] xypos = activeMap.toXyPoint(firstPoint);
            int left = getLeft();
            int top = getTop();
            xypos[0] -= left;
            xypos[1] -= top;
            // Rotation comes after subtracting left/top, so it acts on view-relative coordinates.
            rotateCoords(xypos);
            int x0 = xypos[0];
            int y0 = xypos[1];
            // The caller's color is restored at the end so later painting is unaffected.
            int previousColor = g.getColor();
            
            if (secondPoint != null && pointCount > 1) {
                xypos = activeMap.toXyPoint(secondPoint);                
                xypos[0] -= left;
                xypos[1] -= top;
                rotateCoords(xypos);
                int x1 = xypos[0];
                int y1 = xypos[1];
                
                // Draw selection rectangle with halo behind it
                g.setColor(GameMain.backgroundColor | 0xC0000000);
                // The rectangle is normalized to its top-left corner so either point may be the
                // one further right or lower.
                int x = (x0 < x1) ? x0 : x1;
                int y = (y0 < y1) ? y0 : y1;
                int width = MathUtils.abs(x0 - x1);
                int height = MathUtils.abs(y0 - y1);
                // The halo is 3 pixels wider on every side, hence the offset of 3 and the extra 6
                // on width and height.
                g.setColor(0xC0E0E0E0);
                g.fillRect(x - 3, y - 3, width + 6, height + 6);
                // An oversized area is drawn in a fixed translucent red instead of the configured
                // color.
                if (farApart) {
                    g.setColor(0x90FF0000);
                } else {
                    g.setColor(color);
                }
                g.fillRect(x, y, width, height);
                
                // Draw endpoint circles on top of selection rectangle
                CanvasEffects.setAntiAliasing(g, true);
                g.setColor(0xC0E0E0E0);
                // Each endpoint gets a 30-pixel light disc with a 20-pixel disc centered on top,
                // drawn after the fill so the circles stay visible.
                g.fillArc(x0 - 15, y0 - 15, 30, 30, 360, 360);
                g.fillArc(x1 - 15, y1 - 15, 30, 30, 360, 360);
                g.setColor(0x90000000 | GameMain.backgroundColor);
                g.fillArc(x0 - 10, y0 - 10, 20, 20, 360, 360);
                g.fillArc(x1 - 10, y1 - 10, 20, 20, 360, 360);
                
            } else {
                CanvasEffects.setAntiAliasing(g, true);
                g.setColor(0xC0E0E0E0);
                g.fillArc(x0 - 15, y0 - 15, 30, 30, 360, 360);
                g.setColor(0x90000000 | GameMain.backgroundColor);
                g.fillArc(x0 - 10, y0 - 10, 20, 20, 360, 360);
            }
            // Anti-aliasing is switched off again on both branches before returning.
            CanvasEffects.setAntiAliasing(g, false);             
            g.setColor(previousColor);
        }
        return true;
    }

    /**
     * Overrides method to do nothing.
     */
    @Override
    public void applyAnchor() {}
    
    /**
     * Does nothing.
     * 
     * @param msg message to display to prompt the user to know what to do next
     */
    public void showPrompt(String msg) {}
    
    /**
     * Returns false so the map can still pan; a click is recognized only later, on release.
     */
    @Override
    public boolean mousePressed(int x, int y) {
        // Remember the press position; a release close to it counts as a click
        startX = x;
        startY = y;
        dragging = true;      
        return false; // Allows map panning to process mouse event next
    }

    @Override
    public boolean handleDrag(int x, int y) {
        // Moving farther than minPadding from the press position turns the gesture into a drag, so
        // the release will not place a point.
        if (dragging) {
            if (!MathUtils.withinRange(x, y, startX, startY, minPadding)) {
                dragging = false;
            }
        }
        return false; // Allows map panning to process drag event next
    }

    /**
     * Computes whether the two points are far apart and changes the message displayed accordingly. The flag also
     * selects the rectangle color when drawing.
     */
    private void updateState() {
        // The limit is 10000 in whatever units GeoMath.computeArea returns; the flag drives both
        // the prompt and the red rectangle color.
        farApart =  GeoMath.computeArea(firstPoint, secondPoint) > 10000;
        if (farApart) {
            // Display message warning user that second point is too far
            showPrompt(GermanUiStrings.DownloadAreaTooLargeMessage);
        } else {
            // Display message asking user to continue changing either point or save
            showPrompt(GermanUiStrings.ChangePointsOrSaveMessage);
        }
    }
    
    /**
     * A release counts as a click only if no drag was detected and it lies within minPadding of
     * the press; otherwise the event is passed on.
     */
    @Override
    public boolean mouseReleased(int x, int y) {
        boolean eventConsumed = true;
        if (dragging && activeMap != null && MathUtils.withinRange(x, y, startX, startY, minPadding)) {
            // Screen coordinates are converted to map pixel coordinates, the same space that
            // toPixels returns below.
            x += getLeft();
            y += getTop();            
            parent.onDone();
            // Clicks one and two set the first and second points; every later click moves
            // whichever point is nearer.
            if (pointCount == 0) {
                firstPoint = activeMap.getCoordinate(x, y);
                // Display message asking user for second point
                showPrompt(GermanUiStrings.SecondAreaPointPrompt);
                pointCount++;
            } else if (pointCount == 1) {
                secondPoint = activeMap.getCoordinate(x, y);
                updateState();
                pointCount++;
            } else {
                // These pixel positions are not shifted by left/top, which matches x and y after
                // the shift above.
                int[] xypos = activeMap.toXyPoint(firstPoint);
                int x0 = xypos[0];
                int y0 = xypos[1];
                xypos = activeMap.toXyPoint(secondPoint);
                int x1 = xypos[0];
                int y1 = xypos[1];
             
                // Change the point that's closer to the current mouse position
                if (MathUtils.distanceSquared(x, y, x0, y0) < MathUtils.distanceSquared(x, y, x1, y1)) {
                    firstPoint = activeMap.getCoordinate(x, y);                    
                } else {
                    secondPoint = activeMap.getCoordinate(x, y);
                }
                updateState();
            }
        } else {
            // Any release that is not a click ends drag tracking.
            dragging = false;
            eventConsumed = false;
        }     
        return eventConsumed;
    }

    /**
     * Getter for first point.
     * 
     * @return first point or null if no points selected
     */
    public Coordinate getFirstPoint() {
        return firstPoint;
    }

    /**
     * Getter for second point.
     * 
     * @return second point or null if no points selected
     */
    public Coordinate getSecondPoint() {
        return secondPoint;
    }

    /**
     * Overrides to provide identifier for logging.
     * 
     * @return class name
     */
    @Override
    public String toString() {
        return "MapRectangle";
    }

    /**
     * Overrides to permit zooming map.
     * 
     * @return flag to identify this control as zoomable
     */
    @Override
    public boolean isZoomable() {
        return true;
    }

    /**
     * Enables and disables the area selection.
     * 
     * @param flag
     *            <code>true</code> to enable drawing area; <code>false</code> to disable drawing the area
     * @param c color of area to draw
     */
    public void setEnabled(boolean flag, int c) {
        // A color of 0 selects the default colorBase.
        super.setEnabled(flag);
        color = (c == 0) ? colorBase : c;
        // Disabling resets the count but keeps firstPoint and secondPoint; draw and the click
        // logic then ignore them because pointCount is 0.
        if (!flag) {
            dragging = false;
            pointCount = 0;
            showPrompt(null);
        } else {
            showPrompt(GermanUiStrings.FirstAreaPointPrompt);
        }
    }    

}
