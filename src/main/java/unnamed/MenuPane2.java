/*
 * Draws a menu icon near the bottom-left corner of the view while enabled, and keeps the view size
 * and a hit rectangle for that icon. The layout step in draw fills the rectangle that contains
 * reads. Neither mouse handler consumes an event.
 */
package unnamed;

public class MenuPane2 implements InputHandler {

    /**
     * The layout step in draw stores these bounds and contains reads them; they stay zero until
     * the first visible draw.
     */
    protected int left, top, width, height;
    private int viewHeight, viewWidth;
    private boolean visible;
    /**
     * Starts true so the first visible draw computes the bounds; viewSizeChanged sets it true
     * again.
     */
    private boolean needsLayout = true;
    
    public MenuPane2(Screen view) {
        super();
        viewHeight = view.getHeight();
        viewWidth = view.getWidth();
        show();
    }

    @Override
    public void setEnabled(boolean value) {
        this.visible = value;
    }
    @Override
    public boolean isEnabled() {
        return this.visible;
    }

    @Override
    public boolean mouseReleased(int x, int y) {
        return false;
    }
    @Override
    public boolean mousePressed(int x, int y) {
        return false;
    }

    public boolean contains(int x, int y) {
        // The hit area reaches 6 px past the left, right and top bounds and extends down to the
        // view's bottom edge. For example, left 30 and width 40 accept x from 24 to 76.
        return (left - 6) <= x && x <= (left + width + 6)
                && (top - 6) <= y && y <= viewHeight;
    }

    public void show() {
        visible = true;
    }

    @Override
    public void viewSizeChanged(int x, int y) {
        viewHeight = y;
        viewWidth = x;
        needsLayout = true;
    }
    
    @Override
    public boolean draw(CanvasPainter g) {
        boolean drawn = false;
        if (visible) {
            int left, top;
            BitmapImage img = IconLoader.loadIconFallback("menu.png");
            
            if (needsLayout) {
                // Calculate the position
                needsLayout = false;
                int imageHeight = img.getHeight(), imageWidth = img.getWidth();

                left = 3*10;
                // With a view height of 480 and a 32 px tall image, top becomes 480 - 32 - 12 =
                // 436.
                top = viewHeight - imageHeight - 12 ;
                this.left = left;
                this.top = top;
                this.width = imageWidth;
                this.height = imageHeight;
            }

            if (g instanceof Scroller) {
                g.setMode(208);
                g.drawImageAnchored(img, 9, viewHeight - 1, 36);
                g.setMode(255);
                drawn = true;
            } else {
                g.drawImageAnchored(img, 9, viewHeight - 1, 36);
                drawn = true;
            }
        }
        return drawn;
    }
}
