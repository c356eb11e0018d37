/*
 * A ListItem container that keeps its children in an ObjectVector, in insertion or front-inserted
 * order. It addresses them by their position among the visible children only. draw clips to the
 * panel's area and draws the visible children between firstIndex and lastIndex at one shared
 * origin. measure returns the sum of the children's sizes. Each child gets this panel as
 * parentView and the panel's host at the time it is inserted.
 */
package unnamed;

public class Panel extends ListItem {
    /**
     * These statics are shared by every panel and reloaded from GameMain on construction and on
     * each draw; draw uses screenWidth as the lowest y the clip may reach.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * A shared placeholder, so findByName never returns null.
     */
    private static ListItem emptyWidget = new EmptyPanel();

    private int firstIndex;
    /**
     * Positions among the visible children only; a lastIndex of 0 or less makes draw go to the
     * end.
     */
    private int lastIndex;
    protected ListItem selected;
    protected ViewHolderSource host;
    public int offsetX2;
    public int offsetY2;

    protected ObjectVector children = new ObjectVector();

    public Panel() {
        screenHeight = GameMain.instance.getScreenWidth();
        screenWidth = GameMain.instance.getScreenHeight();
    }

    protected void setFirstIndex(int firstIndex) {
        // A negative index becomes 0.
        if (firstIndex < 0) {
            firstIndex = 0;
        }
        this.firstIndex = firstIndex;
    }

    protected void setLastIndex(int lastIndex) {
        int max = this.children.size() - 1;
        // An index at or past the end becomes size - 1; an empty panel therefore stores -1, which
        // draw treats as "to the end".
        if (lastIndex >= max) {
            this.lastIndex = max;
        } else {
            this.lastIndex = lastIndex;
        }
    }

    public int countVisible() {
        Object[] array = children.getElementData();
        int count = children.size();
        int numVisible = 0;
        for (int i = 0; i < count; i++) {
            ListItem item = (ListItem) array[i];
            // Null and hidden children are not counted.
            numVisible = (item != null && item.isVisible())
                ? numVisible + 1
                : numVisible;
        }
        return numVisible;
    }

    public ListItem getVisibleChild(int index) {
        Object[] array = children.getElementData();
        int count = children.size();
        int numVisible = 0;
        for (int i = 0; i < count; i++) {
            ListItem item = (ListItem) array[i];
            if (item != null && item.isVisible()) {
                // For example, with children [A visible, B hidden, C visible], index 1 returns C
                // and index 2 returns null.
                if (index == numVisible) {
                    return item;
                }
                numVisible += 1;
            }
        }
        return null;
    }

    public ListItem findByName(String name) {
        int count = children.size();
        for (int i = 0; i < count; i++) {
            ListItem item = (ListItem) children.elementAt(i);
            // Compares each child's toString() with the name and returns the first match.
            if (item != null && item.toString().equals(name)) {
                return item;
            }
        }

        return emptyWidget;
    }

    @Override
    public void setParent(ViewHolderSource parent) {
        host = parent;
    }

    @Override
    public ViewHolderSource getParent() {
        return host;
    }

    public void addChild(ListItem child) {
        insertChild(child, false);
    }

    public void insertChild(ListItem child, boolean first) {
        // Removing the child first means it appears only once, and re-adding moves it to the front
        // or the back.
        children.removeElement(child);
        if (first) {
            children.insertElementAt(child, 0);
        } else {
            children.addElement(child);
        }
        child.parentView = this;
        // Children take the host at insert time; a later setParent on the panel does not change
        // children already added.
        child.setParent(host);
    }

    public void clearChildren() {
        children.clear();
    }

    public boolean removeChild(Object o) {
        return children.removeElement(o);
    }

    public boolean contains(Object o) {
        return children.contains(o);
    }

    public void onScrolled(int offset) {
    }

    @Override
    public void draw(int panelX, int panelY, CanvasPainter canvas) {
        // The last draw position is recorded even when the panel is hidden.
        offsetX = panelX;
        offsetY = panelY;

        screenHeight = GameMain.instance.getScreenWidth();
        screenWidth = GameMain.instance.getScreenHeight();
        if (!isVisible()) {
            return;
        }

        Scroller scroller = null;
        if (canvas instanceof Scroller) {
            scroller = (Scroller) canvas;
        }
        int saveClipX = canvas.getClipLeft();
        int saveClipY = canvas.getClipTop();
        int saveClipWidth = canvas.getClipWidth();
        int saveClipHeight = canvas.getClipHeight();
        int height = getHeight();
        // A width or height of 0 or less falls back to the size of the current clip.
        int panelWidth = width > 0 ? width : saveClipWidth;
        int panelHeight = height > 0 ? height : saveClipHeight;
        if (scroller != null) {
            // A Scroller canvas is reset before drawing and stopped afterwards instead of having
            // its old clip restored.
            scroller.reset();
        }

        int locationY = originY + panelY;
        // Shortens the clip so that it ends at screenWidth; for example, y 700, height 200 and a
        // limit of 800 give a height of 100.
        if (locationY + panelHeight > screenWidth) {
            panelHeight = screenWidth - locationY;
        }
        canvas.clipRect(originX + panelX, locationY, panelWidth, panelHeight);
        // Every child is drawn at this same point, shifted by offsetX2 and offsetY2.
        int x = originX + panelX + offsetX2;
        int y = locationY + offsetY2;
        int end = this.lastIndex > 0
            ? this.lastIndex + 1
            : this.children.size();
        // i counts visible children, and getVisibleChild returns null past the last one, so an end
        // beyond that count draws nothing extra.
        for (int i = this.firstIndex; i < end; i++) {
            ListItem item = getVisibleChild(i);
            if (item != null && item.isVisible()) {
                item.draw(x, y, canvas);
            }
        }

        if (scroller != null) {
            scroller.stop();
        } else {
            canvas.clipRect(saveClipX, saveClipY, saveClipWidth,
                saveClipHeight);
        }
    }

    @Override
    public int measure(int maxTextWidth) {
        int size = 0;
        // A hidden panel measures 0; the children of a visible panel are all summed, whether or
        // not they are visible.
        if (isVisible()) {
            int count = children.size();
            for (int i = 0; i < count; i++) {
                ListItem ref = (ListItem) children.elementAt(i);
                size += ref.measure(maxTextWidth);
            }
        }
        return size;
    }

    public void setSelected(ListItem child) {
        if (child != null) {
            // A child that is selected is made visible; null clears the selection.
            child.setVisible(true);
        }
        selected = child;
    }

    public ListItem getSelected() {
        return selected;
    }

    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);

        // Every visibility change also calls onScrolled with -1.
        onScrolled(-1);
    }
}
