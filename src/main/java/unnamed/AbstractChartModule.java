package unnamed;

import java.util.Timer;

/**
 * Base class for a statistics panel with a slider, buttons and labels,
 * drawn on a canvas layer.
 */
public abstract class AbstractChartModule 
implements ModuleListener, InputHandler {

    /**
     * Default tick spacing in ms.
     */
    private static int updateInterval = 1000;
    private int viewWidth;
    private int viewHeight;
    /** slider part of the control */
    private SliderPanel graph = null;
    
    private Carousel sliderLayer = null;
    private ImageLabel buttonLayer = null;
    /** background of the slider for coloring */
    private SegmentedBar labelLayer = null;
    private CanvasLayer host = null;

    private StatisticStore manager = null;
    private Timer timer = null;
    /** last paint time */
    private long lastUpdate = 0;
    /** counter */
    private int tickCount = 0;
    /** visibility */
    private boolean enabled = false;


    public AbstractChartModule(CanvasLayer host) {
        
        manager = MovementManager.getInstance();
        manager.addCallback(this);//for updates and timeout notification

        this.host = host;
        
        //create slider (in the background)
        graph = new SliderPanel();

        //create button layer
        buttonLayer = new ImageLabel();

        //create slider  on top
        sliderLayer = new Carousel(this.host);

        //create label background
        labelLayer = new SegmentedBar(this.host);

        // Initial counter value of 50.
        tickCount = 50;

        // Viewport fields start at 0, so this call always runs the layout unless the host is 0 by
        // 0.
        viewSizeChanged(host.getWidth(), host.getHeight());
    }

    @Override
    public boolean draw(CanvasPainter canvas) {

        if (enabled) {
            graph.draw(canvas);
            buttonLayer.draw(canvas);
            sliderLayer.draw(canvas);
            labelLayer.draw(canvas);
        }

        return enabled;
    }

    public void refreshIfDue() {
        
        //if enabled, auto paging is on and the slider is idle
        if (enabled && !sliderLayer.isTracking() && Preferences.getInstance().enabled
                && !sliderLayer.isDragged())
            sliderLayer.nextPage();
    }

    public boolean isInGraph(int x, int y) {
        
        return enabled? graph.contains(x, y) : false;
    }

    public void viewSizeChanged(int w, int h) {

        int layout;
        boolean tracks;
        int i;
        int offset;

        // Layout work runs only when the size really changed.
        if (viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;

            sliderLayer.dirty = true;

            // 1 = portrait, 2 = landscape
            if (w < h) layout = 1;
            else layout = 2;

            if (layout == 1) {

                // Portrait widths: above 450, above 350, above 250, or smaller; the smallest gets
                // the highlighted track and an item offset of 8.
                if (w > 450) {
                    tracks = false;
                    offset = 725;
                    i = 16;
                }
                else if (w > 350) {
                    tracks = false;
                    offset = 675;

                    i = 16;
                }
                else if (w > 250) {
                    tracks = false;
                    offset = 675;
                    i = 11;
                }
                else {
                    tracks = true;
                    offset = 650;
                    i = 8;
                }
            }
            else {

                // Landscape thresholds are inclusive, unlike the portrait ones.
                if (w >= 800) {
                    tracks = false;
                    offset = 700;
                    i = 16;
                }
                else if (w >= 600) {
                    tracks = false;
                    offset = 675;
                    i = 12;
                }
                else if (w >= 400) {
                    tracks = false;
                    offset = 650;
                    i = 11;
                }
                else {
                    tracks = true;
                    offset = 650;
                    i = 8;
                }
            }
            
            //report the coordinates to the main canvas
            graph.setBounds(0, offset * h/1000, w, h);
            graph.setSize(IconLoader.loadIconFallback("statistic_start.png").getHeight());
            
            graph.setVisible(false);
            // Packed ARGB colour passed as a signed int.
            graph.setColor(-1059004192);
            
            //report size to buttons, and set icons and visibility
            buttonLayer.setBounds(graph.getThumbRect());
            buttonLayer.setPrimaryImage(IconLoader.loadIconFallback("statistic_start.png"));
            buttonLayer.setAltImage(IconLoader.loadIconFallback("statistic_stop.png"));
            buttonLayer.setSecondaryImage(IconLoader.loadIconFallback("statistic_prop.png"));
            buttonLayer.setVisible(false);
            
            //report the area to the slider on top
            sliderLayer.setBounds(graph.getTrackArea());
            sliderLayer.setLayoutMode(layout);
            sliderLayer.setColor(0xFFFFFF);
            sliderLayer.setVisible(true);

            sliderLayer.setHighlighted(tracks);

            sliderLayer.setItemTextSize(i);

            //report slider position to label layer
            sliderLayer.setListener(labelLayer);

            //report size to label layer
            labelLayer.setBounds(graph.getHandleArea());

            labelLayer.setVisible(false);
            labelLayer.setSelectedColor(0x454545);
            labelLayer.setColor2((0xFFFFFF));
        }
    }

    /**
     * Checks whether a mousepress was done at the slider or the buttons.
     * 
     * X & Y coordinates of the mouse event
     * 
     * returns false if the event was not handled
     */
     @Override
     public boolean mousePressed(int x, int y) {
        
        
        boolean result = false;
        
        result = sliderLayer.onPress(x, y);
        // The buttons are asked only when the slider did not take the press.
        result = result || buttonLayer.onPress(x, y);
        
        return result;
    }

     public boolean isOnSlider(int x, int y) {
         
         return sliderLayer.onDrag(x, y);
     }

    /**
     *    Passes the release to the slider and checks whether
     *    it happened on a button. If so, it calls computeOffset() and 
     *    triggers a refresh of the host.
     * 
     * X & Y coordinates of the mouse event
     * 
     * returns true if a button was released     */
    @Override
    public boolean mouseReleased(int x, int y) {

        boolean result = true;
        
        sliderLayer.dirty = true;
        sliderLayer.onRelease(x, y);

        // A release off the buttons returns false even though the slider has been given the
        // release.
        if (buttonLayer.onRelease(x, y)) {
            computeOffset(buttonLayer.getActiveSide());
            
            host.requestRepaint();
        }
        else result = false;
        
        return result;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean flag) {
        this.enabled = flag;
        sliderLayer.dirty = true;

        graph.setEnabled(flag);
        buttonLayer.setEnabled(flag);
        sliderLayer.setEnabled(flag);
    }

    public void setScale(int scale) {
        
        // Larger scale moves the panel further; e.g. scale 5 gives offset -20. Child areas are
        // re-read because they derive from the panel.
        graph.setOffset((scale + 15) * (-1));
        
        buttonLayer.setBounds(graph.getThumbRect());
        sliderLayer.setBounds(graph.getTrackArea());
        labelLayer.setBounds(graph.getHandleArea());
    }

    
    public void redraw() {
    
        sliderLayer.dirty = true;
        sliderLayer.invalidate();
    }

    /**
     * Overridden method from interface ModuleListener.
     *                Invalidates the slider and, when the auto paging
     *                interval has passed, moves to the next page.
     */
    @Override
    public void onNotify(int signal) {
        
        if (signal == 0 && isEnabled()) {
            
            sliderLayer.dirty = true;
            sliderLayer.invalidate();

            long now = System.currentTimeMillis();

            long interval = Preferences.getInstance().intervalMillis;
            // Pages only after the configured interval since the last page turn; an interval of 0
            // disables auto paging.
            if (interval > 0 && (interval + lastUpdate) < now) {
                lastUpdate = now;

                refreshIfDue();
            }
        }
    }

    public StatisticStore getManager() {
        return manager;
    }

    public abstract int computeOffset(int side);
}
