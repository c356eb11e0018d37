/*
 * A pop-up menu layer that shows a WheelList of rows above a rounded header banner at the bottom
 * of the screen. addItem fills the main list; addEntry collects MenuItem2 commands, which the
 * header shows as soft-key labels. Once there are more entries than the header can hold, a sub
 * menu is built lazily, and the right soft key opens it. subMenuOpen decides which list receives
 * painting, touches and keys, and chosen commands reach the listener through notifySelected. On
 * first appearance update starts a ScrollAnimator, which drives scrollY from below the screen up
 * to 0.
 */
package unnamed;

import java.util.Vector;

public class MenuList extends CanvasLayer implements EventHandler, ViewHolderSource {

    /**
     * Holds the rows added by addItem.
     */
    private WheelList mainMenu;

    /**
     * Null until addEntry first overflows the header; onKeyPressed checks for null before opening
     * it.
     */
    private WheelList subMenu;

    private MenuActionListener selectionListener;

    /**
     * Reported when a main-menu row is selected. It is also shown as the right label when only one
     * entry exists.
     */
    private MenuItem2 defaultItem;

    /**
     * When true, painting, touches and keys go to subMenu instead of mainMenu.
     */
    private boolean subMenuOpen = false;

    /**
     * Ensures the relayout for overflowing content in ensureLayout runs at most once.
     */
    private boolean relayoutDone;

    private boolean autoLayout = true;

    /**
     * MenuItem2 entries in the order added: entry 0 is the back (left) command, and entry 1 and
     * later are the right command or sub-menu rows.
     */
    private Vector items = new Vector();

    private boolean playSound;

    /**
     * When true, every entry from index 0 goes into the sub menu, and the header shows the more
     * label once there are two or more entries.
     */
    private boolean reversed;

    private Font backgroundStyle = GameMain.fontItalicSmall;

    /**
     * Also turns tap de-duplication on the main list on or off. With sound on, handleEvent shows a
     * banner with the row's label on events that are not selections.
     */
    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
        this.mainMenu.dedupeTaps = playSound;
    }

    /**
     * showing is read before super.update, so the slide-in starts only if the layer was not shown
     * yet. It also needs autoScroll on and the owning GameView not handling the menu height
     * itself. scrollY is reset to 0 first; animateScroll then overrides it.
     */
    @Override
    public void update() {
        boolean showing = this.isShown();
        // the owning view may take over the first appearance of the list
        boolean keyFound = this.autoScroll && (this.getOwner() instanceof GameView) ? ((GameView) this.getOwner()).handleKey(getMenuHeight()) : false;
        super.update();
        scrollY = 0;
        if (!showing) {
            if (this.autoScroll) {
                if (!keyFound) {
                    animateScroll(true);
                }

            }
        }
    }

    /**
     * Clears the drag state and dismisses any overlay dialog (passing null takes the dismiss path)
     * before dismissing the layer.
     */
    public void hide() {
        this.mainMenu.clearDragSource();
        this.setOverlay((NamedValue) null);
        super.dismiss();
    }

    public void reset() {
        this.mainMenu.clearDragSource();
    }

    @Override
    public void setView(Font backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    @Override
    public Font getView() {
        return this.backgroundStyle;
    }

    /**
     * Row thickness is a sixth of the width, at least 17, and the list margin takes the rest.
     * Example: width 240 gives 40 and a margin of 200; width 90 gives 15, raised to 17, and a
     * margin of 73.
     */
    private void layoutMenu() {
        int itemThickness = getWidth() / 6;

        if (itemThickness < 17) {
            itemThickness = 17;
        }

        this.mainMenu.itemMargin = getWidth() - itemThickness;
    }

    /**
     * Set by setPage; when positive, computeContentHeight limits the list to that many rows.
     */
    public int pageIndex = 0;

    /**
     * The item size is the longer screen side divided by 50, so 320 by 240 gives 6.
     */
    public MenuList(String s) {
        this.mainMenu = new WheelList();
        this.layoutMenu();
        this.mainMenu.allowLongText = true;
        this.mainMenu.setSelectionListener(this);
        this.mainMenu.setParent(this);
        this.mainMenu.setItemSize(getHeight() > getWidth() ? getHeight() / 50 : getWidth() / 50);
    }

    public MenuList() {
        this("");
    }

    public String getItemLabel(int index) {
        return this.mainMenu.getItemLabel(index);
    }

    /**
     * A non-null value opens a slider dialog centered on the layer, a third of the width wide but
     * no more than 200: a width of 900 gives 300, capped at 200. Null dismisses the dialog.
     */
    public void setOverlay(NamedValue value) {

        if (value != null) {

            int width = getWidth() / 3;
            int defaultWidth = 200;
            if (width > defaultWidth) {
                width = defaultWidth;
            }
            showDialog(new SliderDialog(getWidth() / 2, getHeight() / 2, width, false));

        } else {
            dismissDialog();
        }

    }

    /**
     * Returns the visible row count after adding. With autoLayout on, each addition rechecks
     * whether the rows still fit.
     */
    public int addItem(String label, BitmapImage logo) {
        this.mainMenu.addEntry(logo, label, (Object) null);
        if (this.autoLayout) {
            this.ensureLayout();
        }
        return this.mainMenu.countVisible();
    }

    public int getItemCount() {
        return this.mainMenu.countVisible();
    }

    public void scrollToIndex(int index) {
        this.mainMenu.selectIndex(index, true);
    }

    public void flush() {
        this.mainMenu.clearChildren();
    }

    /** Takes the row at index out of the list (WheelList.addItem(ListItem) removes a row). */
    public void removeItemAt(int index) {
        this.mainMenu.addItem(this.mainMenu.getVisibleChild(index));
    }

    /**
     * Without reversed, the third entry builds the sub menu and seeds it with entry 1, so its rows
     * are entries 1 to n. With reversed, the second entry builds it and seeds it with entry 0.
     * Seeding is skipped when the seed is the entry being added, so that entry appears once.
     * handleEvent's index offset depends on this mapping.
     */
    public void addEntry(MenuItem2 item) {
        this.items.addElement(item);
        int itemCount = this.items.size();
        // more than one extra entry: offer them in a sub menu
        if ((itemCount > 2) || (itemCount > 1 && reversed)) {
            if (subMenu == null) {
                subMenu = new WheelList();
                subMenu.setParent(this);
                subMenu.setItemSize(getHeight() > getWidth() ? getHeight() / 50 : getWidth() / 50);
                subMenu.setSelectionListener(this);
                MenuItem2 item2 = null;
                if (reversed) {
                    item2 = (MenuItem2) this.items.elementAt(0);
                } else {
                    item2 = (MenuItem2) this.items.elementAt(1);
                }
                if (item2 != item) {
                    if (item2 instanceof IconEntry) {
                        IconEntry entry = (IconEntry) item2;
                        subMenu.addEntry(entry.icon, item2.getLabel(), (Object) null);
                    } else {
                        subMenu.addEntry(null, item2.getLabel(), (Object) null);
                    }
                }
            }
            MenuItem2 item2 = item;
            if (item2 instanceof IconEntry) {
                IconEntry entry = (IconEntry) item2;
                subMenu.addEntry(entry.icon, item2.getLabel(), (Object) null);
            } else {
                subMenu.addEntry(null, item2.getLabel(), (Object) null);
            }
            subMenu.relayout();
        }
    }

    public void setDefaultItem(MenuItem2 item) {
        this.defaultItem = item;
    }

    public void setSelectionListener(MenuActionListener listener) {
        this.selectionListener = listener;
    }

    public int getScrollOffset() {
        return this.mainMenu.getSelectedIndex();
    }

    /**
     * Example: a minimum height of 30 and scrollY 70 stop the loop at 3, and pageIndex ends as 2.
     * A scrollY of 0 or less gives -1. A minimum height of 0 leaves pageIndex unchanged.
     */
    public void setPage(int scrollY) {
        int itemHeight = MenuItem5.getMinItemHeight();
        if (itemHeight != 0) {
            // number of minimum-height rows below the given offset, minus one
            for (pageIndex = 0; scrollY > pageIndex * itemHeight; pageIndex++) {

            }
            pageIndex--;
        }
    }

    /**
     * Ten pixels of this is the banner drawn by drawHeader; the rest is a margin below it.
     */
    public static int getHeaderHeight() {
        return GameMain.fontBoldMedium.getHeight() + 15;
    }

    /**
     * The space above the header, less 30 px, is the list height, and a positive pageIndex can
     * lower it further. Example: height 320 and header 30 give 260; pageIndex 2 with a row stride
     * of 40 caps this at 80. The result is also set as the list's explicit height.
     */
    private int computeContentHeight() {
        this.mainMenu.relayout();
        int contentHeight = this.getHeight() - getHeaderHeight() - 30;
        if (pageIndex > 0) {
            int minPageHeight = pageIndex * this.mainMenu.getItemStride(0);
            if (minPageHeight > 0 && minPageHeight < contentHeight) {
                contentHeight = minPageHeight;
            }
        }
        this.mainMenu.setExplicitHeight(contentHeight);
        return contentHeight;
    }

    /**
     * Content height is recomputed on every call, but the main list is laid out again only the
     * first time its total length exceeds that height.
     */
    private void ensureLayout() {

        int contentHeight = this.computeContentHeight();
        if (!this.relayoutDone) {
            if (this.mainMenu.getTotalLength() > contentHeight) {
                this.layoutMenu();
                this.mainMenu.relayout();
                this.relayoutDone = true;
            }
        }
    }

    /**
     * The menu bottom-aligns above the screen edge: with scrollY 0 it is fully visible, and with
     * scrollY equal to the menu height it sits just below the screen. The slide-in animation
     * relies on this. The horizontal inset and the gap above both equal height/50.
     */
    protected void drawMainMenu(CanvasPainter canvasPainter) {
        int h = getHeight();
        int y = this.scrollY + h - this.getMenuHeight();
        y--;
        int gap = h / 50;
        this.mainMenu.draw(gap, y - gap, canvasPainter);
    }

    /**
     * The header's left label is entry 0. The right label is entry 1 when there are exactly two
     * entries, the default item when there is one, and the more label when there are more. With
     * reversed and two or more entries, only the more label is shown. Painting errors are logged,
     * not thrown.
     */
    @Override
    public void paint(CanvasPainter canvasPainter) {
        try {
            String leftMessage = null;
            if (this.subMenuOpen) {
                int h = getHeight();
                int gap = h / 50;
                int topY = h - getHeaderHeight() - this.subMenu.getHeight() - gap;
                this.subMenu.draw(gap, topY, canvasPainter);
            } else {
                drawMainMenu(canvasPainter);
            }
            String backLabel = null;
            int itemCount = this.items.size();

            if (this.reversed && itemCount > 1) {
                leftMessage = GermanUiStrings.MoreLabel;
            } else {

                if (items.size() > 0) {
                    backLabel = ((MenuItem2) items.elementAt(0)).getLabel();
                }
                if (items.size() == 2) {
                    leftMessage = ((MenuItem2) items.elementAt(1)).getLabel();
                } else if (items.size() == 1 && defaultItem != null) {
                    leftMessage = this.defaultItem.getLabel();
                } else if (itemCount > 2) {
                    leftMessage = GermanUiStrings.MoreLabel;

                }
            }

            this.drawHeader(canvasPainter, backLabel, leftMessage, getWidth() - 10);
        } catch (Exception x2) {
            Logger.logErrorWithTrace("WMList", x2);
        }
    }
    /**
     * Both hit boxes are updated on every paint, so touch tests use the last painted header
     * position.
     */
    private Rect2 leftButton = new Rect2();
    private Rect2 rightButton = new Rect2();

    /**
     * The banner's top moves with scrollY. The back label is drawn left at x 15 and the right
     * label right-aligned at bannerWidth - 5. Each hit box is half the banner width and the full
     * header height.
     */
    private void drawHeader(CanvasPainter canvasPainter, String backLabel, String leftMessage, int bannerWidth) {
        int h = getHeaderHeight();
        int bannerHeight = GameMain.fontBoldMedium.getHeight() + 10;
        canvasPainter.setColor(0xFFFFFF);
        int y = this.scrollY + this.getHeight() - h;
        int y2 = y + bannerHeight;
        if (GameMain.backLightSupported) {
            CanvasEffects.paintOverlay(canvasPainter, 0xC0E0E0E0);
        }

        canvasPainter.fillRoundRect(5, y, bannerWidth, bannerHeight, 10, 10);
        canvasPainter.setColor(0xE0E0E0);
        canvasPainter.strokeRoundRect(5, y, bannerWidth, bannerHeight, 10, 10);
        canvasPainter.setColor(GameMain.backgroundColor);
        canvasPainter.setFont(GameMain.fontBoldMedium);
        if (backLabel != null) {
            // anchor 20: top | left
            canvasPainter.drawText(backLabel, 15, y + 7, 20);
        }
        if (leftMessage != null) {
            // anchor 24: top | right
            canvasPainter.drawText(leftMessage, bannerWidth + 5 - 10, y + 7, 24);
        }

        leftButton.setBounds(5, y, bannerWidth / 2, h);
        rightButton.setBounds(bannerWidth / 2 + 5, y, bannerWidth / 2, h);

    }
    /**
     * Enables the slide-in animation in update.
     */
    public boolean autoScroll = true;

    /**
     * A sub-menu selection closes the sub menu and maps the row back to an entry: the same index
     * when reversed, otherwise one higher because the sub menu starts at entry 1. Example: row 0
     * selects entry 1. A main-list selection reports the default item, not the row. A
     * non-selection returns false and, with sound on, shows the row's label as a banner.
     */
    @Override
    public boolean handleEvent(boolean objectSelected, Object item, int index) {
        boolean result = true;
        if (objectSelected) {
            if (this.subMenuOpen) {
                this.subMenuOpen = false;
                if (this.reversed) {
                    this.selectItem(this.subMenu.getSelectedIndex());
                } else {
                    this.selectItem(this.subMenu.getSelectedIndex() + 1);
                }
            } else {

                this.notifySelected(this.defaultItem);
            }
        } else {
            result = false;
            if (!this.subMenuOpen) {
                if (playSound) {
                    AppState.getInstance().getNavigator().showBanner(getItemLabel(index), 1);
                }
            }
        }
        return result;
    }

    /**
     * Does nothing without a listener. Otherwise it gives haptic feedback and passes the item with
     * a null second argument.
     */
    protected void notifySelected(MenuItem2 menuItem) {

        if (this.selectionListener != null) {
            CanvasEffects.hapticFeedback();
            this.selectionListener.onMenuAction(menuItem, null);
        }
    }

    /**
     * Returns false when the index is past the last entry, so callers can fall back.
     */
    protected boolean selectItem(int selectedIndex) {
        boolean result;
        if (this.items.size() <= selectedIndex) {
            result = false;
        } else {
            this.notifySelected((MenuItem2) this.items.elementAt(selectedIndex));
            result = true;
        }
        return result;
    }

    /**
     * Drag callbacks consume the event and do nothing; movement is handled in the touch callbacks.
     */
    @Override
    public boolean onDragStart(int x, int y, int startX, int startY) {
        return true;
    }

    @Override
    public boolean onDragMove(int x, int y, int previousX, int previousY) {
        return true;
    }

    @Override
    public boolean onDragEnd(int x, int y, int previousX, int previousY) {
        return true;
    }

    /**
     * On the main list, a press that hits no row and neither header half closes the menu,
     * returning before the view refresh.
     */
    @Override
    public boolean onTouchDown(int i, int i0) {
        if (this.subMenuOpen) {
            this.subMenu.onPointerPressed(i, i0);
        } else {
            boolean selected = this.mainMenu.onPointerPressed(i, i0);
            if (!selected) {
                if (!leftButton.contains(i, i0)) {
                    if (!this.rightButton.contains(i, i0)) {
                        this.hide();
                        return true;
                    }
                }
            }
        }
        this.refreshView();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode) {
        return true;
    }

    /**
     * With the sub menu open, every move repaints; on the main list, only moves the list reports
     * as handled repaint.
     */
    @Override
    public boolean onTouchMove(int i, int i0) {
        if (this.subMenuOpen) {
            this.subMenu.onPointerDragged(i, i0);
            this.refreshView();
        } else {
            boolean selected = this.mainMenu.onPointerDragged(i, i0);
            if (selected) {
                this.refreshView();
            }
        }
        return true;
    }

    /**
     * A tap that misses every sub-menu row closes the sub menu. On the main list, the two header
     * halves act as the left and right soft keys.
     */
    @Override
    public boolean onTouchUp(int i, int i0) {
        if (this.subMenuOpen) {
            boolean selected = this.subMenu.onPointerTapped(i, i0);
            if (!selected) {
                this.subMenuOpen = false;
            }

        } else {
            if (leftButton.contains(i, i0)) {
                this.onKeyPressed(-6);
            } else if (rightButton.contains(i, i0)) {
                this.onKeyPressed(-7);
            } else {
                this.mainMenu.handleTap(i, i0, getVelocityX(), getVelocityY());
            }

        }
        this.refreshView();
        return true;
    }

    // -6 and -7 are the left and right soft keys
    @Override
    public boolean onKeyPressed(int commandIndex) {
        // With the sub menu open, either soft key closes it, and other keys go to it as game
        // actions. On the main list, the left key selects entry 0, and so does the right key with
        // a single entry. The right key then opens the sub menu if it exists, else selects entry
        // 1, and if that fails passes 8 to the main list.
        if (this.subMenuOpen) {
            if (commandIndex == -6 || commandIndex == -7) {
                this.subMenuOpen = false;
            } else {
                this.subMenu.measure(toGameAction(commandIndex));
            }
            this.refreshView();
        } else {
            if (commandIndex == -6 || (items.size() == 1 && commandIndex == -7)) {
                this.selectItem(0);
            }
            if (commandIndex == -7) {
                if (this.subMenu != null) {
                    this.subMenuOpen = true;
                } else if (!this.selectItem(1)) {
                    this.mainMenu.measure(8);
                }
            } else {
                int index = this.toGameAction(commandIndex);
                this.mainMenu.measure(index);
            }
            this.refreshView();
        }
        return true;
    }

    /**
     * Total height of the menu plus the header, used both for placement and as the slide distance.
     */
    protected int getMenuHeight() {
        return this.mainMenu.getHeight() + getHeaderHeight();
    }

    /**
     * Vertical offset added to every paint position: 0 is the resting place, and ScrollAnimator
     * writes it on each frame.
     */
    protected int scrollY = -50;

    /**
     * When appearing, the menu starts one menu height below its resting place and moves to 0, at
     * two time units per pixel: 150 px take 300. The animated region starts two item sizes above
     * the menu and reaches the screen bottom. Example: height 320, menu 150 and item size 6 give a
     * top of 158. The base frame is drawn only when the current screen is not already animating.
     */
    private void animateScroll(boolean appear) {

        int start;
        int end;

        int contentHeight = getMenuHeight();

        if (appear == true) {
            this.scrollY = contentHeight;
            end = 0;
        } else {
            end = contentHeight;
        }
        start = this.scrollY;

        Interpolator dialogAnim = new Interpolator(start, end);

        int distance = Math.abs(start - end);
        int duration = distance * 2;
        int direction = 2;

        int h = getHeight();

        int y2 = h - contentHeight - 2 * this.mainMenu.getItemSize();

        int h2 = h - y2;

        boolean cached = !GameMain.getInstance().currentScreen.isAnimating();

        int biggestPoX = getWidth();
        int biggestPoY = GameMain.getInstance().getScreenHeight() - y2;
        TweenAnimation animation = new ScrollAnimator(this, 0, y2, biggestPoX, biggestPoY, 15, duration, direction, true, cached, dialogAnim, this);

        animation.keepAlive = false;
        GameMain.getInstance().currentScreen.setScreen(animation);
    }

    @Override
    public String toString() {
        return "WmList";
    }

}
