/*
 * Renders a track's display points as a polyline over the map view, with markers for endpoints, a
 * selected point, a second point, a highlighted range and a pending point. applyAnchor fills
 * items, with the model's own display list when CanvasEffects is supported or else with a clipped
 * copy built by RouteClipper. paintPath walks items to build two PathBuilder objects, pathLeft for
 * the segments and pathRight for the joins at command points, and drawLayers draws them. Built
 * paths are kept and only redrawn at an offset until the pending flag, pen mode, rotateCoords
 * result, item count or pending point calls for a rebuild. setModel, applyAnchor and paintPath are
 * synchronized on the view, and screenPos is a shared buffer passed through rotateCoords.
 */
package unnamed;

// paint a trail.
public class PathView extends MapView2
{
    protected boolean drawPen;
    protected boolean selectOnly;
    protected boolean highlight;
    protected boolean ignoreBorder;
    protected boolean fillMode;
    public boolean invertColor;
    protected boolean wasDebug;
    /**
     * Indexes into items, where -1 means none; selectedIndex and hoverIndex feed the selection
     * check in paintPath, and secondIndex picks the point drawn with the dot image.
     */
    protected int selectedIndex;
    protected int hoverIndex;
    /**
     * Inclusive bounds in the model's display points of the highlighted range, drawn only when
     * rangeEnd is above 0 and not below rangeStart.
     */
    protected int rangeStart;
    protected int rangeEnd;
    /**
     * Screen position of the first drawn point at the last rebuild; setModel sets it back to 0.
     */
    protected int anchorX2;
    protected int anchorY2;
    protected boolean hasTrail;
    /**
     * Both builders are created together on the first rebuild with CanvasEffects supported, so a
     * non-null pathLeft implies a non-null pathRight, which every paired reset relies on.
     */
    protected PathBuilder pathLeft;
    protected PathBuilder pathRight;
    /**
     * Item count at the previous paint; any change forces the paths to be rebuilt.
     */
    private int lastCount;
    protected int[] scratch;
    /**
     * Point count at the last refresh; starting at -1 makes the first paint that has points
     * refresh items.
     */
    private int cachedCount = -1;
    protected int secondIndex = -1;
    /**
     * Shared buffer for coordinates handed to rotateCoords; each use overwrites it, so values are
     * copied out before the next call.
     */
    protected int[] screenPos;
    /**
     * Cursor x and y, plus a third value passed on to drawNavigation; -1 in the first entry means
     * there is no cursor.
     */
    protected int[] cursor;
    /**
     * colors[0] is the track's line color, also restored after the pen markers.
     */
    protected int[] colors;
    public Track model;
    protected RouteClipper trailBuilder;
    protected LogoView logoView;
    protected ObjectVector items;
    public boolean navigationEnabled;
    /**
     * Pending point last appended to the paths; getMode compares against it so that a newly
     * pending point triggers a rebuild.
     */
    private TrackPoint lastHit;

    public PathView( ProgressListener listener, LogoView logoView, int[] colors )
    {
        super( listener );
        this.lastHit = null;
        this.trailBuilder = new RouteClipper();
        this.cursor = new int[] { -1, -1, -1 };
        this.screenPos = new int[2];
        this.scratch = new int[2];
        this.logoView = logoView;
        this.items = new ObjectVector();
        this.colors = colors;
        try
        {
            // navigationEnabled becomes true only when the property reads 0; any exception from
            // the lookup leaves it false.
            this.navigationEnabled = ( PropertyManager.getInstance().getInt( "trk.navigation" ) == 0 );
        }
        catch ( Exception ignored )
        {
        }
    }

    /**
     * Applies a new projection to the current model and rebuilds from it: setModel clears
     * selection and cached paths, then applyAnchor refills items. Does nothing when either the
     * projection or the model is null.
     */
    public synchronized void setWaypoint( MapDescriptor projection )
    {
        if ( ( projection != null ) && ( this.model != null ) )
        {
            this.model.setProjection( projection );
            setModel( this.model );
            applyAnchor();
        }
    }

    /**
     * Clears the three indexes, clipper, anchor, cached paths and logo offset, and a null track
     * also disables the view. items is cleared only without CanvasEffects support, because
     * otherwise it is the model's own list and is replaced by applyAnchor. Always returns false.
     */
    public synchronized boolean setModel( Track track )
    {
        this.selectedIndex = -1;
        this.hoverIndex = -1;
        this.secondIndex = -1;
        if ( track != null )
        {
            this.model = track;
        }
        else
        {
            super.setEnabled( false );
            this.model = null;
        }
        if ( !CanvasEffects.isSupported() )
        {
            this.items.clear();
        }
        this.trailBuilder.reset();
        this.anchorX2 = 0;
        this.anchorY2 = 0;
        if ( this.pathLeft != null )
        {
            this.pathLeft.reset();
            this.pathRight.reset();
        }
        this.logoView.setTargetOffset( 0, 0 );
        return false;
    }

    /**
     * Resetting both paths makes the next paint rebuild them, since the cached geometry was built
     * from positions at the previous zoom.
     */
    public void setZoomLevel( int zoom )
    {
        super.setZoomLevel( zoom );
        if ( this.pathLeft != null )
        {
            this.pathLeft.reset();
            this.pathRight.reset();
        }
    }

    /**
     * Disabling also clears the logo's target offset.
     */
    public void setEnabled( boolean enabled )
    {
        super.setEnabled( enabled );
        if ( !enabled )
            this.logoView.setTargetOffset( 0, 0 );
    }

    public synchronized void setSelectedIndex( int index )
    {
        this.selectedIndex = index;
    }

    /**
     * Reads the model's display points rather than items, checking the index against their current
     * size. Returns null when there is no model, no selection or an index past the end.
     */
    public synchronized TrackPoint getSelectedItem()
    {
        if ( ( this.model != null ) && ( this.selectedIndex != -1 ) )
        {
            ObjectVector points = this.model.getDisplayPoints();
            if ( points.size() > this.selectedIndex )
                return (TrackPoint)points.elementAt( this.selectedIndex );
        }
        return null;
    }

    /**
     * With CanvasEffects support, items simply refers to the model's display list. Without it,
     * cachedCount records the point count and trailBuilder clips the part near the screen
     * rectangle at the current origin into items. With no points, items is left as it is.
     */
    public synchronized void applyAnchor()
    {
        if ( this.model != null )
            if ( CanvasEffects.isSupported() )
            {
                this.items = this.model.getDisplayPoints();
            }
            else
            {
                this.cachedCount = this.model.getPointCount();
                if ( this.cachedCount > 0 )
                {
                    int left = getLeft();
                    int top = getTop();
                    if ( ( CompassHeading.mode != 0 ) && ( CompassHeading.mode != 3 ) )
                    {
                        // rotated view: widen horizontally, narrow vertically
                        int margin;
                        // The margin is half the difference between the screen sides. For a 320 by
                        // 240 screen it is 40, giving x from left-40 to left+360 and y from top+40
                        // to top+200.
                        if ( this.screenWidth > this.screenHeight )
                            margin = ( this.screenWidth - this.screenHeight ) / 2;
                        else
                            margin = ( this.screenHeight - this.screenWidth ) / 2;
                        this.trailBuilder.updateClip( this.model, left - margin, left + this.screenWidth + margin, top + margin, this.screenHeight + top - margin, this.items, this.scratch );
                    }
                    else
                    {
                        this.trailBuilder.updateClip( this.model, left, left + this.screenWidth, top, top + this.screenHeight, this.items, this.scratch );
                    }
                }
            }
    }

    public boolean draw( CanvasPainter painter )
    {
        return paintPath( painter, false, -1, -1 );
    }

    /**
     * True while the model has a pending point not yet appended to the paths, which makes
     * paintPath rebuild them.
     */
    private boolean getMode()
    {
        TrackPoint pending = this.model.getPendingPoint();
        return ( pending != null ) && ( this.lastHit != pending );
    }

    private void drawOverlay( CanvasPainter painter )
    {
        drawLayers( painter, 0, 0, false );
    }

    /**
     * Draws the cached paths: pathLeft with effect 1, then pathRight on top with effect 3 and a
     * width two less than the pen, each followed by effect 0 with the width restored. pathRight is
     * drawn only when pathLeft also holds segments. With shifted set, moveBy draws them offset by
     * dx and dy instead of drawOn, which paintPath uses to reuse them at the first point's new
     * screen position.
     */
    private void drawLayers( CanvasPainter painter, int dx, int dy, boolean shifted )
    {
        painter.setColor( this.colors[0] );
        int lineWidth = MapSymbols.penSize;
        // A path is drawn only once it exists and holds line segments.
        if ( ( this.pathLeft != null ) && ( this.pathLeft.isDirty() ) )
        {
            this.pathLeft.applyEffect( 1, painter );
            if ( shifted )
                this.pathLeft.moveBy( painter, dx, dy );
            else
                this.pathLeft.drawOn( painter );
            this.pathLeft.applyEffect( 0, painter );
            if ( ( this.pathRight != null ) && ( this.pathRight.isDirty() ) )
            {
                CanvasEffects.measureWidth( painter, lineWidth - 2 );
                this.pathRight.applyEffect( 3, painter );
                if ( shifted )
                {
                    this.pathRight.moveBy( painter, dx, dy );
                }
                else
                    this.pathRight.drawOn( painter );
                this.pathRight.applyEffect( 0, painter );
                CanvasEffects.measureWidth( painter, lineWidth );
            }
        }
    }

    /**
     * Returns false without drawing when the view is hidden, and returns true only when the
     * navigation arrow is to mark the cursor in place of rings. An originX or originY of -1 means
     * the view's own left or top, and force refreshes items even if the point count is unchanged.
     */
    public synchronized boolean paintPath( CanvasPainter painter, boolean force, int originX, int originY )
    {
        if ( !this.visible )
            return false;
        if ( this.model != null )
        {
            int count = this.model.getPointCount();
            if ( count != 0 )
            {
                // items is refreshed only when a logo view exists and either force is set or the
                // point count has changed since the last refresh.
                if ( ( this.logoView != null ) && ( force || ( this.cachedCount != count ) ) )
                {
                    applyAnchor();
                    this.cachedCount = count;
                }
                ObjectVector points = this.items;

                int size = points.size();
                Object[] elements = points.getElementData();
                if ( size == 0 )
                    return false;
                int length = elements.length;
                TrackPoint selected = null;
                if ( ( this.selectedIndex >= 0 ) && ( length > this.selectedIndex ) )
                    selected = (TrackPoint)elements[this.selectedIndex];
                TrackPoint second = null;
                if ( ( this.secondIndex >= 0 ) && ( length > this.secondIndex ) )
                    second = (TrackPoint)elements[this.secondIndex];
                TrackPoint hover = null;
                if ( ( this.hoverIndex >= 0 ) && ( length > this.hoverIndex ) )
                    hover = (TrackPoint)elements[this.hoverIndex];
                TrackPoint previous = null;
                int halfSymbol = MapSymbols.getSize() / 2;
                boolean selectedVisible = false;
                int prevX = 0;
                int prevY = 0;
                int innerWidth = this.screenWidth - 4;
                int innerHeight = this.screenHeight - 4;
                int penSize = MapSymbols.penSize;
                int halfPen = penSize / 2;
                int baseColor = this.colors[0];
                // The previous pen width is kept in oldWidth and put back once the track is drawn.
                int oldWidth = CanvasEffects.measureWidth( painter, penSize );
                CanvasEffects.setAntiAliasing( painter, true );
                boolean supported = CanvasEffects.isSupported();
                boolean first = true;
                if ( originX == -1 )
                    originX = getLeft();
                if ( originY == -1 )
                    originY = getTop();
                int oldColor = painter.getColor();
                painter.setColor( baseColor );
                boolean scroller = painter instanceof Scroller;
                TrackPoint firstPoint = (TrackPoint)elements[0];
                this.screenPos[0] = ( firstPoint.gridX - originX );
                this.screenPos[1] = ( firstPoint.gridY - originY );
                boolean moved = rotateCoords( this.screenPos );
                // A rebuild happens when the pending flag is set now or was set at the last paint,
                // pen mode is on, rotateCoords returned true, the item count changed, or a new
                // pending point arrived. wasDebug copies the flag so that one more rebuild happens
                // on the paint after the flag clears.
                if ( ( GameMain.pendingFlag ) || ( this.wasDebug ) || ( moved ) || ( this.drawPen ) || ( this.lastCount != size ) || ( getMode() ) )
                {
                    if ( this.pathLeft != null )
                    {
                        this.pathLeft.reset();
                        this.pathRight.reset();
                    }
                    this.wasDebug = GameMain.pendingFlag;
                }
                this.lastCount = size;
                // The first point's screen position is the offset at which the cached paths are
                // redrawn when they are reused.
                int startX = this.screenPos[0];
                int startY = this.screenPos[1];
                // Points are walked again when paths can't be used, don't exist yet or have no
                // start; otherwise the cached paths are redrawn.
                if ( ( !supported ) || ( this.pathLeft == null ) || ( ( this.pathLeft != null ) && ( this.pathLeft.hasNoStart() ) ) )
                {
                    for ( int index = 0; index < size; index++ )
                    {
                        TrackPoint point = (TrackPoint)elements[index];
                        // skip points too close to the previous one
                        if ( ( point == null ) || ( ( previous != null ) && ( point.compareGrid( previous ) < 16 ) ) )
                            continue;
                        boolean hasExtensions = point.extensions != null;
                        if ( hasExtensions && ( point.isCommand() ) )
                        {
                            // a command point without a position breaks the line
                            if ( point.gridX <= 0 )
                            {
                                previous = null;
                                continue;
                            }
                            // A positioned command point joins pathRight to it with a line and
                            // restarts pathLeft there, except before the first drawn point.
                            this.screenPos[0] = ( point.gridX - originX );
                            this.screenPos[1] = ( point.gridY - originY );
                            rotateCoords( this.screenPos );
                            prevX = this.screenPos[0];
                            prevY = this.screenPos[1];
                            if ( ( supported ) && ( !first ) )
                            {
                                this.pathLeft.moveTo( prevX, prevY );
                                this.pathRight.lineTo( prevX, prevY );
                            }
                        }
                        this.screenPos[0] = ( point.gridX - originX );
                        this.screenPos[1] = ( point.gridY - originY );
                        rotateCoords( this.screenPos );
                        int x = this.screenPos[0];
                        int y = this.screenPos[1];
                        // The first drawn point records the anchor and starts both paths, creating
                        // them on the first rebuild and clearing them otherwise.
                        if ( first )
                        {
                            first = false;
                            this.anchorX2 = x;
                            this.anchorY2 = y;
                            if ( supported )
                                if ( this.pathLeft == null )
                                {
                                    this.pathLeft = new PathBuilder();
                                    this.pathRight = new PathBuilder();
                                }
                                else
                                {
                                    this.pathLeft.reset();
                                    this.pathRight.reset();
                                }
                            if ( supported )
                            {
                                this.pathLeft.moveStart( x, y );
                                this.pathRight.moveStart( x, y );
                            }
                        }
                        // At the start, or after a break from a command point without a position,
                        // both paths move to the point without drawing.
                        if ( previous == null )
                        {
                            if ( supported )
                            {
                                this.pathLeft.moveTo( x, y );
                                this.pathRight.moveTo( x, y );
                            }
                            prevX = x;
                            prevY = y;
                        }
                        if ( previous != null )
                        {
                            // While the pending flag is set, or without path support, a segment is
                            // kept when its earlier end is visible or, failing that, when its
                            // later end is; a segment with both ends off screen is dropped.
                            // Without support, each kept segment is painted at once with fillRect.
                            if ( GameMain.pendingFlag || !supported )
                            {
                                if ( !isVisibleAt( previous, originX, originY ) )
                                {
                                    if ( isVisibleAt( point, originX, originY ) )
                                    {
                                        if ( supported )
                                        {
                                            this.pathLeft.moveTo( prevX, prevY );
                                            this.pathLeft.lineTo( x, y );
                                            this.pathRight.moveTo( x, y );
                                        }
                                        else
                                        {
                                            CanvasEffects.fillRect( painter, prevX, prevY, x, y );
                                        }
                                    }
                                }
                                else
                                {
                                    if ( supported )
                                    {
                                        this.pathLeft.lineTo( x, y );
                                        this.pathRight.moveTo( x, y );
                                    }
                                    else
                                    {
                                        CanvasEffects.fillRect( painter, prevX, prevY, x, y );
                                    }
                                }
                            }
                            else
                            {
                                // Otherwise every segment goes into pathLeft without a visibility
                                // check.
                                if ( supported )
                                {
                                    this.pathLeft.lineTo( x, y );
                                    this.pathRight.moveTo( x, y );
                                }
                                else
                                {
                                    CanvasEffects.fillRect( painter, prevX, prevY, x, y );
                                }
                            }
                        }
                        // In selectOnly mode only reaching the selected point makes the selection
                        // visible; otherwise reaching the hover point, or a point equal to
                        // previous, also does.
                        if ( ( !selectedVisible ) && ( selected != null ) )
                        {
                            if ( ( !this.selectOnly ) && ( ( selected == point ) || ( hover == point ) || ( previous == point ) ) )
                                selectedVisible = true;
                            else if ( ( this.selectOnly ) && ( selected == point ) )
                                selectedVisible = true;
                        }
                        // Markers are skipped while the pending flag is set. Endpoints with
                        // extensions get the point image centred on them, pen mode draws a 6 by 6
                        // square in a fixed color, and without path support each point gets a
                        // filled circle of pen size.
                        if ( !GameMain.pendingFlag )
                        {
                            if ( hasExtensions && ( ( index == 0 ) || ( index == size - 1 ) ) )
                            {
                                painter.drawImageAnchored( MapSymbols.pointImage, x - halfSymbol, y - halfSymbol, 20 );
                            }
                            else if ( this.drawPen )
                            {
                                painter.setColor( 255 );
                                CanvasEffects.translate( painter, x - 2 + 3, y - 2 + 3 );
                                painter.fillRect( x - 2, y - 2, 6, 6 );
                                CanvasEffects.finishPaint( painter );
                                painter.setColor( baseColor );
                            }
                            else if ( !supported )
                                painter.fillArc( x - halfPen, y - halfPen, penSize, penSize, 0, 360 );
                        }
                        previous = point;
                        prevX = x;
                        prevY = y;
                    }
                    // A visible pending point extends pathLeft and is remembered in lastHit, so
                    // getMode stops forcing rebuilds for it. The paths are drawn only when there
                    // are at least two items.
                    if ( supported )
                    {
                        TrackPoint pending = this.model.getPendingPoint();
                        if ( ( pending != null ) && ( isVisibleAt( pending, originX, originY ) ) )
                        {
                            this.screenPos[0] = ( pending.gridX - originX );
                            this.screenPos[1] = ( pending.gridY - originY );
                            rotateCoords( this.screenPos );
                            this.pathLeft.lineTo( this.screenPos[0], this.screenPos[1] );
                            this.pathRight.moveTo( this.screenPos[0], this.screenPos[1] );
                            this.lastHit = pending;
                        }
                        if ( size > 1 )
                            drawOverlay( painter );
                    }
                }
                else
                {
                    drawLayers( painter, startX, startY, true );
                    // Reusing the cache skips the walk, so the selection counts as visible
                    // whenever one exists.
                    selectedVisible = selected != null;
                }
                CanvasEffects.measureWidth( painter, oldWidth );
                // The second point gets the dot image only when it lies inside the view.
                if ( ( second != null ) && ( isVisibleAt( second, originX, originY ) ) )
                {
                    this.screenPos[0] = ( second.gridX - originX );
                    this.screenPos[1] = ( second.gridY - originY );
                    rotateCoords( this.screenPos );
                    painter.drawImageAnchored( MapSymbols.dotImage, this.screenPos[0] - halfSymbol, this.screenPos[1] - halfSymbol, 20 );
                }

                // The anchor is cleared once per paint; the range code below may set it again.
                this.model.setAnchor( null );
                if ( selectedVisible )
                {
                    // With hasTrail set and a cursor present, the range and marks start from the
                    // cursor; otherwise the mark goes on the selected point.
                    if ( ( this.hasTrail ) && ( this.cursor[0] != -1 ) )
                    {
                        // The range starts at the cursor and runs through display points
                        // rangeStart to rangeEnd inclusive, limited to the list size. It stops
                        // early at a null, extended or command point. It uses the first spur color
                        // with alpha forced opaque and a pen two narrower, and the model's anchor
                        // is set to the point at rangeStart.
                        if ( ( !this.drawPen ) && ( this.rangeEnd > 0 ) && ( this.rangeEnd >= this.rangeStart ) )
                        {
                            this.screenPos[0] = this.cursor[0];
                            this.screenPos[1] = this.cursor[1];
                            rotateCoords( this.screenPos );
                            int lastX = this.screenPos[0];
                            int lastY = this.screenPos[1];
                            int from = this.rangeStart;
                            int to = this.rangeEnd;
                            painter.setColor( MapSymbols.spurColors[0] | 0xFF000000 );
                            ObjectVector trackPoints = this.model.getDisplayPoints();
                            int total = trackPoints.size();
                            PathBuilder rangePath = null;
                            CanvasEffects.measureWidth( painter, penSize - 2 );
                            this.model.setAnchor( (TrackPoint)trackPoints.elementAt( this.rangeStart ) );
                            for ( int pos = from; ( pos <= to ) && ( pos < total ); pos++ )
                            {
                                TrackPoint point = (TrackPoint)trackPoints.elementAt( pos );
                                if ( point == null )
                                    break;
                                if ( ( point.extensions != null ) || ( point.isCommand() ) )
                                    break;
                                this.screenPos[0] = ( point.gridX - originX );
                                this.screenPos[1] = ( point.gridY - originY );
                                rotateCoords( this.screenPos );
                                int nextX = this.screenPos[0];
                                int nextY = this.screenPos[1];
                                if ( supported )
                                {
                                    if ( pos == from )
                                    {
                                        // The range path is created at the first point so that it
                                        // begins at the cursor's screen position.
                                        rangePath = new PathBuilder();
                                        rangePath.moveStart( lastX, lastY );
                                    }
                                    rangePath.lineTo( nextX, nextY );
                                }
                                else
                                {
                                    CanvasEffects.fillRect( painter, lastX, lastY, nextX, nextY );
                                }
                                lastX = nextX;
                                lastY = nextY;
                            }
                            if ( ( supported ) && ( rangePath != null ) )
                            {
                                rangePath.applyEffect( 2, painter );
                                rangePath.drawOn( painter );
                                rangePath.applyEffect( 0, painter );
                            }
                            CanvasEffects.measureWidth( painter, oldWidth );
                        }
                        // the navigation arrow marks the cursor instead
                        if ( ( !this.ignoreBorder ) && ( !this.selectOnly ) && ( !this.drawPen ) && ( MapSymbols.navArrow != null ) )
                        {
                            CanvasEffects.setAntiAliasing( painter, false );
                            painter.setColor( oldColor );
                            return true;
                        }
                        this.screenPos[0] = this.cursor[0];
                        this.screenPos[1] = this.cursor[1];
                        rotateCoords( this.screenPos );
                    }
                    else
                    {
                        this.screenPos[0] = ( selected.gridX - originX );
                        this.screenPos[1] = ( selected.gridY - originY );
                        rotateCoords( this.screenPos );
                    }
                    int markX = this.screenPos[0];
                    int markY = this.screenPos[1];
                    // Rings are drawn only strictly inside the screen, so a mark on an edge or
                    // beyond is skipped. highlight picks the line color over the track color.
                    if ( ( markX > 0 ) && ( markX < this.screenWidth ) && ( markY > 0 ) && ( markY < this.screenHeight ) )
                    {
                        painter.setColor( this.highlight ? MapSymbols.lineColor : baseColor );
                        MapSymbols.drawRings( painter, markX, markY );
                    }
                }
                CanvasEffects.setAntiAliasing( painter, false );
                painter.setColor( oldColor );
            }
        }
        // In pen mode the pen icon is drawn even with no model or no points, offset from the view
        // centre by the pen size.
        if ( this.drawPen )
        {
            BitmapImage pen = IconLoader.loadIconFallback( "pen.png" );
            CanvasEffects.flush( painter );
            painter.drawImageAnchored( pen, halfWidth + MapSymbols.penSize, this.halfHeight - ( pen.getHeight() + MapSymbols.penSize ), 0 );
        }
        return false;
    }

    /**
     * Draws the navigation arrow at the cursor, passing cursor[2] through. The color is a fixed
     * constant when repainting with invertColor, the first spur color when repainting otherwise,
     * and 0 when repainting is disabled. MapSymbols.navArrow must be non-null here.
     */
    public void drawCursor( CanvasPainter painter )
    {
        this.screenPos[0] = this.cursor[0];
        this.screenPos[1] = this.cursor[1];
        boolean scroller = painter instanceof Scroller;
        rotateCoords( this.screenPos );
        CanvasEffects.setAntiAliasing( painter, true );
        if ( this.repaintEnabled )
            if ( this.invertColor )
                MapSymbols.navArrow.drawNavigation( painter, this.screenPos[0], this.screenPos[1], this.cursor[2], true, 15728640 );
            else
                MapSymbols.navArrow.drawNavigation( painter, this.screenPos[0], this.screenPos[1], this.cursor[2], true, MapSymbols.spurColors[0] );
        else
            MapSymbols.navArrow.drawNavigation( painter, this.screenPos[0], this.screenPos[1], this.cursor[2], true, 0 );
        CanvasEffects.setAntiAliasing( painter, false );
    }

    /**
     * Repaints the track at the given origin with force set. Then, when a model exists and
     * repainting is enabled, it draws a dot on the pending point without a visibility check.
     */
    public void drawCursorAt( CanvasPainter painter, int originX, int originY )
    {
        paintPath( painter, true, originX, originY );
        if ( ( this.model == null ) || ( !this.repaintEnabled ) )
            return;
        TrackPoint point = this.model.getPendingPoint();
        if ( point != null )
        {
            boolean scroller = painter instanceof Scroller;
            this.screenPos[0] = ( point.gridX - originX );
            this.screenPos[1] = ( point.gridY - originY );
            rotateCoords( this.screenPos );
            MapSymbols.drawDot( painter, this.screenPos[0], this.screenPos[1] );
        }
    }

    /**
     * The squares are computed as long so large offsets can't overflow int, and the sum is capped
     * at 2000000000. For example, dx 50000 and dy 0 give 2500000000, returned as 2000000000, while
     * dx 3 and dy 4 give 25.
     */
    protected static int distanceSquared( int x1, int y1, int x2, int y2 )
    {
        long dx = x1 - x2;
        long dy = y1 - y2;
        long sum = dx * dx + dy * dy;
        return sum > 2000000000L ? 2000000000 : (int)sum;
    }

    protected boolean isVisible( TrackPoint point )
    {
        return isVisibleAt( point, getLeft(), getTop() );
    }

    /**
     * Bounds are inclusive and null is never visible. In the rotated compass modes the box is
     * widened on x and narrowed on y by halfDiff, the same direction of adjustment that
     * applyAnchor makes with its margin.
     */
    protected boolean isVisibleAt( TrackPoint point, int originX, int originY )
    {
        if ( CompassHeading.mode != 0 && CompassHeading.mode != 3 )
            return ( point != null ) && ( point.gridX >= originX - halfDiff ) && ( point.gridX <= originX + this.screenWidth + halfDiff ) && ( point.gridY >= originY + halfDiff ) && ( point.gridY <= originY + this.screenHeight - halfDiff );
        else
            return ( point != null ) && ( point.gridX >= originX ) && ( point.gridX <= originX + this.screenWidth ) && ( point.gridY >= originY ) && ( point.gridY <= originY + this.screenHeight );
    }

    /**
     * Always returns 0, whatever the arguments.
     */
    public int scaleCoord( int x, int y )
    {
        return 0;
    }

    public void afterRun()
    {
    }

    public Track getModel()
    {
        return this.model;
    }

    public boolean isZoomable()
    {
        return true;
    }
}
