/*
 * Slide-out panel made of a full-size track and a tab-shaped thumb above the track's top right
 * corner, both shifted by the widget offsets. draw() fills both rectangles over a colour overlay
 * and outlines their joint in light grey. contains(), getTrackArea() and getHandleArea() give
 * touch regions derived from the track.
 */
package unnamed;

public class SliderPanel extends Widget {
    private Rect trackRect=null;
    private Rect thumbRect=null;
    private Rect knobRect=null;
    private int size=0;
    private int offset = 0;

    public SliderPanel() {
        trackRect=new Rect();
        thumbRect=new Rect();
        knobRect=new Rect();

        size=50;
        offset = -60;
    }

    public void draw(CanvasPainter canvas) {
        int contrast=0;

        // The canvas colour read at entry is restored at the end.
        contrast=canvas.getColor();

        CanvasEffects.paintOverlay(canvas, color);

        canvas.fillRect(trackRect.left, trackRect.top, trackRect.width,
            trackRect.height);
        canvas.fillRect(thumbRect.left, thumbRect.top, thumbRect.width,
            thumbRect.height);

        canvas.setColor(0x00e0e0e0);

        // r2 is the track x where the thumb starts; the vertical line there joins the thumb's top
        // edge to the track's top edge.
        int r2=trackRect.left+trackRect.width-thumbRect.width;

        int r3=thumbRect.left+thumbRect.width;

        canvas.drawLine(thumbRect.left, thumbRect.top, r3, thumbRect.top);
        canvas.drawLine(trackRect.left, trackRect.top, r2, trackRect.top);
        canvas.drawLine(r2, thumbRect.top, r2, trackRect.top);

        canvas.setColor(contrast);
    }

    @Override
    public boolean contains(int x, int y) {
        // The track's hit area ends offset px below its bottom (default -60, so 60 px shorter);
        // the thumb's hit area has no right limit.
        return (trackRect.top<=y && y<=trackRect.bottom+offset && 
            trackRect.left<=x && x<=trackRect.right) ||
            (thumbRect.top<=y && y<=thumbRect.bottom && x>=thumbRect.left);
    }

    public void setSize(int s) {
        if (this.size != s) {
            this.size=s;

            layout();
        }
    }

    /**
     * Does not relayout; offset only affects hit testing and getTrackArea().
     */
    public void setOffset(int o) {
        if (this.offset != o) {
            this.offset=o;
        }
    }

    public Rect getThumbRect() {
        return this.thumbRect;
    }

    public Rect getTrackArea() {
        return new Rect(trackRect.left, 
            trackRect.top + trackRect.height*70/1000, 
            trackRect.right, trackRect.bottom+offset);
    }

    public Rect getHandleArea() {
        return new Rect(trackRect.left, 
            trackRect.top + trackRect.height*10/1000, 
            trackRect.width/8, 
            trackRect.top + trackRect.height*60/1000);
    }

    @Override
    protected void layout() {
        trackRect.set(bounds.left+offsetX, bounds.top+offsetY, bounds.right+offsetX,
            bounds.bottom+offsetY);
        // The thumb is size*3 wide and size tall, so 150 by 50 for the default size of 50.
        thumbRect.set(bounds.right-(int)(size*2*1.5)+offsetX, bounds.top-size+offsetY, 
            bounds.right+offsetX, bounds.top+offsetY);
        knobRect.set(bounds.right-(int)(size*2*1.5)-size,
            bounds.top+offsetY,
            bounds.right-(int)(size*2*1.5),
            bounds.top-(size+10)+offsetY);
    }
}
