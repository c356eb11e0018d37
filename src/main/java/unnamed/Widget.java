/*
 * Base for canvas widgets: it holds bounds, flags, fill colour and layout offsets. Its input
 * handlers default to not consuming the event, and every setBounds call runs the subclass's
 * layout() at once.
 */
package unnamed;

public abstract class Widget {
    protected Rect bounds=null;
    protected boolean visible=false;
    protected boolean enabled=false;
    protected int color=0x00ffffff;
    protected int offsetX=0;
    protected int offsetY=0;

    public boolean contains(int x, int y) {
        // Edges count as inside; without bounds nothing is inside.
        return bounds!=null?((bounds.left<=x && x<=bounds.right)&
            (bounds.top<=y && y<=bounds.bottom)):false;
    }

    public boolean onPress(int x, int y) {
        return false;
    }

    public boolean onDrag(int x, int y) {
        return false;
    }

    public boolean onRelease(int x, int y) {
        return false;
    }

    public void setBounds(int left, int top, int right, int bottom) {
        this.bounds=new Rect(left, top, right, bottom);

        layout();
    }

    /**
     * The passed Rect is kept, not copied.
     */
    public void setBounds(Rect bounds) {
        this.bounds=bounds;

        layout();
    }

    public void setEnabled(boolean e) {
        this.enabled=e;
    }

    public void setVisible(boolean v) {
        this.visible=v;
    }

    public void setColor(int c) {
        this.color=c;
    }

    protected abstract void layout();

}
