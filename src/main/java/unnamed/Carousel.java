/*
 * Shows the store's statistics as a horizontally paged strip. layoutItems() places one tile per
 * statistic on a wide off-screen image, optionally after a track profile chart page, and draw()
 * copies one screen-wide window of that image chosen by pageIndex. pagePositions holds each page's
 * left edge within the image. nextPage() and the CarouselDrag animation started from onDrag change
 * pageIndex, then report it through notifyPage() to listeners on the CarouselController. The dirty
 * flag or a null cachedImage makes the next draw repaint the whole strip, so layout changes
 * recycle the image.
 */
package unnamed;

public class Carousel extends Widget {
private CanvasLayer host=null;
private StatisticStore state=null;

    /**
     * Off-screen strip, totalWidth by bounds.height; CarouselDrag reads it directly when painting
     * drag frames.
     */
    BitmapImage cachedImage = null;

    private CarouselItem[] items=null;
    private Track valueSource=null;
    private TrackProfileChart header=null;

    private CarouselController scroller=null;

    private int totalWidth=0; // total width of carousel
    /**
     * pageStart and pageEnd bound the tile strip inside cachedImage; pageStart is one screen
     * width, so a blank page pads the left.
     */
    int pageStart=0;
    int pageEnd=0;
    private int itemCount=0;

    int[] pagePositions=null; // array of anchor points
    int pageIndex=0; // current page being displayed
    int pageCount=0; // total number of pages (and anchor points)

    /**
     * 1 stacks tiles two rows high, four per page; any other value uses one row of three
     * full-height tiles per page.
     */
    private int layoutMode=1;

    private int itemTextSize=0;

    int pressX=0;
    private int pressY=0;

    private boolean highlighted=false;

    boolean dragged=false; // true if carousel is being dragged
    boolean pressed=false;
    /**
     * Set on press and cleared once horizontal movement passes the drag threshold, or on release.
     */
    private boolean tracking=false;

    /**
     * When true, the next draw() repaints every tile into cachedImage before copying the window.
     */
    public boolean dirty=true;

    public Carousel(CanvasLayer host) {

        this.host=host;

        this.state = MovementManager.getInstance();

        scroller = new CarouselController(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (cachedImage!=null) {
            cachedImage.recycle();

            cachedImage=null;
        }
    }

    public void draw(CanvasPainter canvas) {

        // A missing image is rebuilt at full strip width and always forces a repaint; setEnabled,
        // layoutItems and updateHeader can all drop it.
        if (cachedImage==null) {
            try {
                cachedImage=BitmapImage.createImage(totalWidth, bounds.height);
            } catch (Exception e) {}

            dirty=true;
        }

        if (dirty) {
            dirty=false;

            // draw to off-screen buffer
            CanvasPainter bg=cachedImage.getCanvas();

            bg.setColor(color);
            bg.fillRect(0,0, totalWidth, bounds.height);

            int offX=0;

            // draw items
            if (layoutMode == 1) {
                if (header!=null) {
                    float f=(float)0.0;
                    // The chart cursor is the point index the track's stats give for the map
                    // centre; without a centre or a track it goes to 0.
                    Coordinate loc=AppState.getInstance().getMapView().getCenter();
                    if (loc!=null && valueSource != null) {
                        f=(float)valueSource.stats.getPointIndex(loc);

                        header.setCursor(f);
                    }
                    else {
                        header.setCursor((float)0.0);
                    }

                    header.drawAt(pageStart, 3,
                        bg);

                    // Every tile after the chart is shifted right by the chart's width.
                    offX=header.getWidth();
                }

                int nItems=0;

                for (int i=0;i<itemCount;i++) {

                    if (items[i]==null) {
                        continue;
                    }

                    Rect r=items[i].getBounds();
                    items[i].draw(highlighted, itemTextSize, r.left+offX, r.top, bg);

                    nItems++;
                }

                bg.setColor(0x00d1d1d1);

                // draw middle line
                bg.drawLine(pageStart+offX, bounds.height/2,
                    pageEnd+offX, bounds.height/2);

                // draw dividers
                for (int i=0; i<itemCount; i+=2) {
                    if (items[i]==null) {
                        continue;
                    }

                    // Stepping by two visits only the top tile of each two-row column, so one
                    // divider is drawn per column.
                    Rect r=items[i].getBounds();
                    bg.drawLine(r.left+offX, 0, r.left+offX, bounds.height);
                }

                // Closing divider at the right end of the strip.
                bg.drawLine(pageEnd+offX, 0, pageEnd+offX, bounds.height);
            }
            else {
                for (int i=0; i<itemCount; i++) {

                    if (items[i]==null) {
                        continue;
                    }

                    Rect r=items[i].getBounds();

                    if (items[i]!=null) {
                        items[i].draw(highlighted, itemTextSize,
                            r.left, r.top, bg);
                    }
                }

                bg.setColor(0x00d1d1d1);

                // In the one-row layout each tile is its own column, so every tile gets a divider.
                for (int i=0; i<itemCount; i++) {
                    Rect r=items[i].getBounds();
                    bg.drawLine(r.left, 0, r.left, bounds.height);
                }

                bg.drawLine(pageEnd, 0, pageEnd, bounds.height);
            }
        }

            // Only the screen-wide window starting at the current page's anchor reaches the
            // screen.
            canvas.drawImageRegion(cachedImage,
                pagePositions[pageIndex], 0, bounds.width,
                bounds.height, 0, bounds.left, bounds.top, 20);
    }

    /**
     * Advances one page and wraps from the last anchor to the first; with three pages, index 2
     * becomes 0. With one page or none the index is just reset, and nothing is notified or
     * repainted.
     */
    public void nextPage() {
        boolean u=false;

        if (pageCount<=1) {
            pageIndex=0;
        }
        else {
            dirty=true;

            if (pageIndex < pagePositions.length-1) {
                pageIndex++;

                u=true;
            }
            else {
                pageIndex=0; // go to first page

                u=true;
            }
        }

        if (u && host!=null) {
            notifyPage(true);

            invalidate(); // notify CanvasLayer
        }
    }

    public void invalidate() {
        if (bounds != null) {
            host.invalidateArea(bounds.left,bounds.top,bounds.width,bounds.height);
        }
    }

    /**
     * Rebuilds the strip geometry from statistic group 1 of the store and the widget bounds, so
     * bounds must be set. The image is dropped so that the next draw() reallocates it at the new
     * totalWidth.
     */
    public void layoutItems() {

        if (cachedImage!=null) {
            cachedImage.recycle();
            cachedImage=null;
        }

        Object[] values=state.getStatistics(1);
        itemCount=values.length;

        // item rectangle size depends on the layout mode
        Rect rect=new Rect();

        int divisor=1;

        if (layoutMode == 1) {
            divisor=4;
            rect.set(0, 0, bounds.width/2, bounds.height/2);
        }
        else {
            divisor=3;
            rect.set(0, 0, bounds.width/3, bounds.height);
        }

        // unused space after list of items
        int rem=0;

        // pageCount is the tile count divided by tiles per page, rounded up; rem is the empty
        // width after the last tile on a partly filled last page.
        if (itemCount % divisor==0) {
            pageCount=itemCount/divisor;
        }
        else {
            pageCount=((itemCount/divisor)+1);

            if (layoutMode == 1) {
                // Two-row mode fills columns of two. A remainder of 1 or 2 tiles uses one
                // half-width column and leaves half a page empty, while a remainder of 3 fills
                // both columns.
                rem=(itemCount%divisor)<=2?bounds.width/2:0;
            }
            else {
                // For example, width 300 and 7 tiles give 7%3=1, so rem=300*2/3=200.
                rem=(bounds.width*(divisor-itemCount%divisor))/divisor;
            }
        }

        // buffer big enough to hold items and some padding
        totalWidth=(pageCount+2)*bounds.width;

        // start and end of the item strip
        pageStart=bounds.width;
        // Continuing the example: pageCount 3, totalWidth 1500, pageStart 300 and pageEnd
        // 1500-300-200=1000, which is where the seventh tile ends (it starts at 900 and is 100
        // wide).
        pageEnd=(totalWidth-bounds.width)-rem;

        // layout header panel
        updateHeader();

        // An empty list still gets one page. A chart adds its own page and one more screen width
        // of image, even when there are no tiles.
        if (pageCount==0 && header==null) {
            pageCount=1;
        }
        else if (header!=null) {
            pageCount++;

            // increase size of whole strip
            totalWidth+=bounds.width;
        }

        // Tiles are created or reused here so that their count matches itemCount; all of them get
        // the same size rect.
        items=ItemFactory.getInstance().createItems(items, values, rect);

        // Anchors depend on pageCount, pageEnd and the chart, so this call must follow
        // updateHeader() and the counts above.
        computePagePositions();

        // tell listeners about update
        notifyPage(false);

        if (layoutMode == 1) {
            // x starts half a width to the left so that the first even tile lands on pageStart.
            // With width 400, tiles 0 and 1 go to x=400 (top and bottom) and tiles 2 and 3 to
            // x=600.
            int x=pageStart-(bounds.width/2);
            int y=0;

            for (int i=0; i<itemCount; i++) {
                if (i%2==0) {
                    x+=bounds.width/2;
                    y=0;
                }
                else {
                    y=bounds.height/2;
                }

                if (items[i]!=null) {
                    items[i].setBounds(x, y, bounds.width/2, bounds.height/2);
                }

            }
        }
        else {
            int r=pageStart;

            for (int i=0; i<itemCount; i++) {

                if (items[i]!=null) {
                    items[i].setBounds(r, 0, bounds.width/3, bounds.height);
                }

                // pageStart equals bounds.width, so this steps by one third of a screen.
                r+=(pageStart/3);
            }
        }
    }

    @Override
    public boolean onPress(int x, int y) {
        boolean result=true;

        // Only the vertical range is checked, so a press anywhere across the row starts tracking.
        if (bounds.top<=y && y<=bounds.bottom) {
            pressX=x;
            pressY=y;

            pressed=true;
            tracking=true;
        }
        else {
            pressed=false;
            tracking=false;
            result=false;
        }

        return result;
    }

    @Override
    public boolean onDrag(int x, int y) {
        boolean result=false;

        // Horizontal travel whose square exceeds 60, more than about 7.7 px, turns the touch into
        // a drag.
        if ((x-pressX)*(x-pressX)>60) {
            tracking=false;

            if (pressed) {
                TweenAnimation t=(TweenAnimation)
                    GameMain.getInstance().currentScreen.getPendingScreen();

                // A new drag animation starts only if the screen has no live one; the gesture is
                // claimed either way.
                if (t==null || !t.isAlive()) {
                    this.dragged=true;

                    // Type 3 keeps the animation alive until it is reset; see
                    // CarouselDrag.advance().
                    TweenAnimation a=new CarouselDrag(this, this, 
                        bounds.left, bounds.top, bounds.width, 
                        bounds.height, 10000, 3);
                    GameMain.getInstance().currentScreen.setScreen(a);
                }

                result=true;
            }
        }

        return result;
    }

    @Override
    public boolean onRelease(int x, int y) {
        tracking=false;

        return false; // fall through
    }

    /**
     * Listeners receive int[]{one-based page, page count, 1 if nextPage() changed the page else
     * 0}.
     */
    public void setListener(ChangeListener listener) {
        scroller.addListener(listener);
    }

    public void setLayoutMode(int m) {
        if (this.layoutMode != m) {
            this.layoutMode=m;
            layoutItems();
        }
    }

    /**
     * Applies from the next strip repaint; it does not mark the strip dirty.
     */
    public void setItemTextSize(int size) {
        this.itemTextSize=size;
    }

    /**
     * Like the text size, this only shows after the strip is next repainted.
     */
    public void setHighlighted(boolean enabled) {
        this.highlighted=enabled;
    }

    public boolean isDragged() {
        return this.dragged;
    }

    public boolean isTracking() {
        return tracking;
    }

    @Override
    protected void layout() {
        // Called from Widget.setBounds; a null bounds skips the layout.
        if (bounds!=null) {
            layoutItems();
        }
    }

    /**
     * Sets one left-edge anchor per page, each one screen width after the previous, and returns to
     * the first page. A page that would run 10 px or more past the strip end is pulled back so
     * that its right edge meets the end: width 400, end 1000 and a previous anchor of 400 give
     * 800, which becomes 600. A page starting at end-10 or later gets pageEnd when a chart exists,
     * else 0.
     */
    private void computePagePositions() {
        pageIndex=0;

        // compute start points
        if (items!=null) {
            pagePositions=new int[pageCount];
            pagePositions[0]=pageStart;

            // In mode 1 the header chart shifts every item right, so the strip ends later.
            int end=pageEnd+((layoutMode==1 && header!=null)?header.getWidth():0);

            for (int i=1; i<pagePositions.length; i++) {
                pagePositions[i]=pagePositions[i-1]+bounds.width;

                if (pagePositions[i]+bounds.width>=end+10) {
                    if (pagePositions[i]<end-10) {
                        pagePositions[i]=pagePositions[i-1]+(end-pagePositions[i]);	
                    }
                    else {
                        // anchor page is present
                        if (header!=null)
                            pagePositions[i]=pageEnd;
                        else
                            pagePositions[i]=0;
                    }
                }

            }
        }
        else {
            pagePositions=new int[1];
            pagePositions[0]=pageStart;
        }
    }

    /**
     * The chart page is used only for a track that has points and speed data and reports itself
     * complete. Gaining or dropping the chart recycles the image because the strip width changes,
     * and a qualifying track rebuilds the chart on every layout.
     */
    private void updateHeader() {
        valueSource=
            AppState.getInstance().getMapLayer().getTo();

        // determine if anchor page should be used
        if (valueSource!=null && valueSource.getPointCount()>0 &&
            valueSource.hasSpeed() && valueSource.isComplete()) {

            header=new TrackProfileChart(valueSource, bounds.left,
                bounds.top, bounds.width, bounds.height-30, 0, 
                null);

            if (cachedImage!=null) {
                cachedImage.recycle();
            }

            cachedImage=null;
        }
        else if (header!=null) {
            header=null;
            if (cachedImage!=null) {
                cachedImage.recycle();
            }

            cachedImage=null;
        }

    }

    /**
     * The controller is re-enabled before each event is fired.
     */
    final void notifyPage(boolean actionTaken) {
        int changed=0;

        if (actionTaken) {
            changed=1;
        }

        int[] data={pageIndex+1,pageCount,changed}; // one-based page number
        scroller.refresh();
        scroller.fireEvent(data);
    }


}
