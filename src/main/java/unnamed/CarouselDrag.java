/*
 * Animates a finger drag across a Carousel. While the finger moves, each frame copies the
 * carousel's cached strip shifted by the drag offset. On release, or when the finger leaves the
 * row, the offset is animated to the neighbouring page or back to zero. On reset, the sign of the
 * final offset decides whether pageIndex moves forward or back, and listeners are notified.
 */
package unnamed;

public class CarouselDrag extends TweenAnimation {
final Carousel carousel;

    private int dragOffset=0;
    private long now=0;
    private long lastTime=0;
    private int lastY=-1;

    private boolean outOfBounds=false;

    private Interpolator snapAnimation=null;

    private Carousel view=null;

    public CarouselDrag(Carousel carousel, Carousel c, int x, int y, int w, int h, int dur, int type) {
        super(x, y, w, h, (DeviceInfo2.getInstance().hasFlag(16))?15:30, dur, type, true);

        this.carousel=carousel;
        this.view=c;

        this.looping=false;
        this.active=true;
        this.outOfBounds=false;
    }

    @Override
    public boolean advance() {
        boolean result=true;

        // Type 3, which the carousel uses, ignores the base result and keeps the animation alive,
        // so it runs until it is reset.
        if (this.type==3) {
            super.advance();

            this.alive=true;
            this.stopped=false;
        }
        else {
            result=super.advance();
        }

        return result;
    }

    @Override
    protected boolean canDraw() {
        return false;
    }

    @Override
    public void drawFrame(CanvasPainter canvas) {
        int r=0;

        // Once snapping has started, the offset follows the interpolator instead of the finger.
        if (snapAnimation!=null) {
            double d=getProgress();
            r=snapAnimation.interpolate(d);

            dragOffset=r;
        }

        canvas.drawImageRegion(view.cachedImage,
            carousel.pagePositions[carousel.pageIndex]-dragOffset,
            0,
            view.bounds.width, carousel.bounds.height,
            0,
            view.bounds.left, view.bounds.top,
            20);
    }

    @Override
    public Runnable reset() {
        Runnable r=super.reset();

        // A leftward drag (negative offset) moves to the next page and a rightward one to the
        // previous page, each only within the page range.
        if (dragOffset<0 && view.pageIndex<view.pageCount-1) {
            carousel.pageIndex++;

            carousel.notifyPage(false);
        }
        else if (dragOffset>0 && view.pageIndex>0) {
           carousel.pageIndex-- ;

            carousel.notifyPage(false);
        }

        view.dragged=false;

        return r;
    }

    public void dragTo(int pos) {
        now=currentTime();
        // The offset is the horizontal distance from the original press. Frames rerun only after
        // more than 30 ms or more than 6 px of movement since the last run.
        dragOffset=pos-view.pressX;

        int delta=pos-lastY;

        if (now-lastTime>30L || delta*delta>36) {
            lastTime=now;
            lastY=pos;   

            run();
        }
    }

    /**
     * Dragging left targets one screen width to the left, shortened near the strip end: pageStart
     * 400, width 400, page 0 and pageEnd 1000 give -200. Otherwise the offset returns to 0, and
     * the duration follows the distance travelled.
     */
    public void snapToPage() {
        int y0=dragOffset;
        int targetY=0;

        if (dragOffset<0 && view.pageIndex<view.pageCount-1) {
            targetY=0-view.bounds.width;

            // compute target 
            int r=view.pageStart+((view.pageIndex+1)*view.bounds.width);

            if (view.bounds.width+r>=view.pageEnd+10 &&
                r<carousel.pageEnd-10) {
                targetY=0-(view.pageEnd-r);
            }

        }
        else if (dragOffset>0 && view.pageIndex>0) {
            targetY=0+view.bounds.width;	

            int r=(view.pageIndex+1)*view.bounds.width;

            if (view.bounds.width+r>=view.pageEnd+10 &&
                r<carousel.pageEnd-10) {
                targetY=(view.pageEnd-r)+0;
            }

        }

        snapAnimation=new Interpolator(y0, targetY);

        setDuration(Math.abs(targetY-y0), 2);

        run();
    }

    @Override
    protected void onPress(int x, int y) {
    }

    @Override
    protected void onDrag(int x, int y) {
        // Leaving the row's vertical range ends the gesture for good: the press is cleared, the
        // offset snaps, and later moves are ignored.
        if ((carousel.bounds.top<=y && y<=carousel.bounds.bottom) || outOfBounds) {
            if (!outOfBounds) {
                dragTo(x);
            }
        }
        else {
            view.pressed=false;
            outOfBounds=true;

            snapToPage();
        }
    }

    @Override
    protected void onRelease(int x, int y) {
        snapToPage();
    }

}
