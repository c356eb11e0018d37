/*
 * Two-image button bar. The left slot shows the primary image while the statistic store is not
 * running and the alternative image while it is; the right slot shows the secondary image. A press
 * records which image was hit in activeSide (2 left, 1 right, -1 none), and that image is drawn 2
 * px higher while held. A release keeps activeSide only when it ends on the same image, so callers
 * read getActiveSide() after release.
 */
package unnamed;

public class ImageLabel extends Widget {
private boolean dragging;

    private Rect leftBounds = null;
    private Rect rightBounds = null;
    private BitmapImage primaryImage = null;
    private BitmapImage altImage = null;
    private BitmapImage secondaryImage = null;

    private StatisticStore state = null;

    private int maxWidth=0;

    private int activeSide = -1;

    public ImageLabel() {
        leftBounds = new Rect();
        rightBounds = new Rect();

        state = MovementManager.getInstance();
    }

    public void draw(CanvasPainter canvas) {

        int dy=0;

        if (!state.isRunning()) {
            if (primaryImage!=null) {
                // The held image sits at top-2 and the others at top+2, giving a 4 px press
                // offset.
                if (dragging && activeSide == 2) {
                    dy=leftBounds.top-2;
                }
                else {
                    dy=leftBounds.top+2;
                }

                canvas.drawImageAnchored(primaryImage, leftBounds.left, dy, 20);
            }
        }
        else {
            if (altImage!=null) {
                if (dragging && activeSide == 2) {
                    dy=leftBounds.top-2;
                }
                else {
                    dy=leftBounds.top+2;
                }

                canvas.drawImageAnchored(altImage, leftBounds.left, dy, 20);
            }
        }

        // The right image uses the left slot's top, which layout() sets to the same value.
        if (secondaryImage!=null) {
            if (dragging && activeSide == 1) {
                dy=leftBounds.top-2;
            }
            else {
                dy=leftBounds.top+2;
            }

            canvas.drawImageAnchored(secondaryImage, rightBounds.left, dy,
                20);
        }
    }

    @Override
    public boolean onPress(int x, int y) {
        boolean result=true;

        if (contains(x, y)) {
            dragging=true;

            // Hit testing is horizontal only and uses each image's own width, so the primary and
            // secondary images must be set before presses arrive.
            if (leftBounds.left<=x && 
                x<=leftBounds.left+primaryImage.getWidth()) {
                activeSide=2;
            }
            else if (rightBounds.left<=x && 
                x<=rightBounds.left+secondaryImage.getWidth()) {
                activeSide=1;
            }
            else{
                activeSide=-1;

                result=false;
            }
        }
        else {
            activeSide=-1;

            result=false;
        }

        return result;
    }

    @Override
    public boolean onRelease(int x, int y) {
        boolean result=true;

        dragging=false;

        if (contains(x, y)) {
            // The empty branches keep activeSide and the true result.
            if (x>=leftBounds.left && 
                x<=leftBounds.left+primaryImage.getWidth() && activeSide == 2) {
            }
            else if (x>=rightBounds.left && 
                x<=rightBounds.left+secondaryImage.getWidth() && activeSide == 1){
            }
            else{
                activeSide=-1;

                result=false;
            }
        }
        else {
            activeSide=-1;

            result=false;
        }

        return result;
    }

    public void setPrimaryImage(BitmapImage primary) {
        this.primaryImage=primary;

        // Both slots are as wide as the widest image set so far and only ever grow; layout() reads
        // bounds, so bounds must be set first.
        if (primaryImage.getWidth()>maxWidth) {
            maxWidth=primaryImage.getWidth();

            layout();
        }
    }

    public void setAltImage(BitmapImage alt) {
        this.altImage=alt;

        if (altImage.getWidth()>maxWidth) {
            maxWidth=altImage.getWidth();

            layout();
        }
    }

    public void setSecondaryImage(BitmapImage secondary) {
        this.secondaryImage=secondary;

        if (secondaryImage.getWidth()>maxWidth) {
            maxWidth=secondaryImage.getWidth();

            layout();
        }
    }

    public int getActiveSide() {
        return activeSide;
    }

    @Override
    protected void layout() {
        // Slots are inset 10 px from the sides and end 5 px above the bottom.
        rightBounds.set(bounds.right-10-maxWidth, bounds.top, bounds.right-10, bounds.bottom-5);
        leftBounds.set(bounds.left+10, bounds.top, bounds.left+10+maxWidth, bounds.bottom-5);
    }

}
