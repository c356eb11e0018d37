/*
 * Page indicator bar. It receives {one-based page, page count, repaint flag} events, keeps one
 * rectangle per page and draws the selected one in selectedColor over the rest.
 */
package unnamed;

public class SegmentedBar extends Widget implements ChangeListener {
    private Rect[] segments=null;

    private CanvasLayer host=null;

    private int count=0;
    private int selected=1;
    private int selectedColor=0x00ffffff;
    private int color2=0x00ffffff;

    public SegmentedBar(CanvasLayer host) {
        this.host = host;

        this.count = 5;
        segments=new Rect[count];
    }

    @Override
    public void onEvent(EventSource source, Object data) {
        int[] args=(int[])data;

        // page number, page count and repaint flag
        if (args.length==3) {
            selected=args[0];

            setCount(args[1]);

            // Only events flagged 1, which Carousel sends from nextPage(), request a repaint.
            if (args[2]==1) {
                host.invalidateArea(bounds.left,
                bounds.top,bounds.right,bounds.bottom);
            }
        }
    }

    public void draw(CanvasPainter canvas) {
        canvas.setColor(color2);

        for (int i=0; i<segments.length; i++) {
            canvas.fillRect(segments[i].left, segments[i].top, 
                segments[i].width, segments[i].height);
        }

        // selected is one-based, hence the -1 index; segments must have been laid out before
        // drawing.
        if (selected<=segments.length) {
            canvas.setColor(selectedColor);
            canvas.fillRect(segments[selected-1].left, segments[selected-1].top, 
                segments[selected-1].width, segments[selected-1].height);
        }
    }

    /**
     * A new count replaces the rectangles and lays them out at once.
     */
    private void setCount(int count) {
        if (this.count != count) {
            this.count=count;

            segments=new Rect[this.count];

            layout();
        }
    }

    public void setColor2(int color2) {
        this.color2=color2;
    }

    public void setSelectedColor(int c) {
        this.selectedColor=c;
    }

    @Override
    protected void layout() {

        if (bounds != null) {
            // Each page gets an equal cell with a bar half the cell wide, starting 5 px in: width
            // 200 and 4 pages give 25 px bars at left+5, +55, +105 and +155.
            int w=bounds.width/count;

            int xoffs=bounds.left+5;

            for (int i=0; i<segments.length; i++) {
                segments[i]=new Rect(w*i+xoffs, bounds.top,
                    w*i+xoffs+w/2, bounds.bottom);
            }
        }
    }

}
