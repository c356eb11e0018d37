/*
 * Builds the root screen. contentLayout holds the viewport, a FrameLayout for BaseView and
 * ValueHolder views, and can also hold tabBar, a pager over itemContainer, a horizontal row of
 * screen-sized pages. The controller overlay is added on top of contentLayout. switchMode posts a
 * ModeSwitchTask that attaches or detaches the viewport and tab bar. showItemAsync and
 * hideItemAsync queue tasks through ScreenManager that add or hide viewport views on the UI
 * thread. The static screen-size helpers divide one axis by currentScale, whose value comes from
 * the "widget.height" property, and the layout orientation follows MIDlet.i().
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import javax.microedition.midlet.MIDlet;

public class OverlayPanel extends FrameLayout
        implements StringListener {

    // ---- Layout scaling ----
    private static float scaleDefault = 2.5f;
    private static float scaleAlt = 3.5f;
    private static float minScale = 0.2f;
    /**
     * Static and shared by all instances and by the static screen-size helpers: 2.5 for a
     * "widget.height" of "0", 3.5 for any other value.
     */
    private static float currentScale = scaleDefault;

    // ---- Core views ----
    LinearLayout contentLayout = new LinearLayout(MIDlet.a());
    FrameLayout viewport;
    FramePager tabBar;
    private LinearLayout itemContainer;
    private Display display;

    // ---- Overlay / item views ----
    SplitLayout controller;
    private View activeView;

    protected OverlayPanel() {
        super(MIDlet.a());

        // Runs while tabBar is still null, so only the property setup and the orientation take
        // effect here.
        this.applyLayoutConfig();

        contentLayout.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -1));
        contentLayout.setFocusable(true);
        contentLayout.setFocusableInTouchMode(true);

        if (display == null) {
            display = ((WindowManager) MIDlet.a()
                    .getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
        }
        viewport = new FrameLayout(MIDlet.a());
        viewport.setBackgroundColor(-1);
        contentLayout.addView(viewport);

        contentLayout.setBackgroundColor(-1);

        tabBar = new FramePager(7);

        tabBar.setBackgroundColor(-1);

        itemContainer = new LinearLayout(MIDlet.a());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        itemContainer.setLayoutParams(
                new LinearLayout.LayoutParams(-1, -1));
        itemContainer.setBackgroundColor(-1);
        // Pages go into itemContainer, and the tab bar itself is attached to contentLayout only by
        // a mode switch.
        tabBar.addView(itemContainer);

        this.addView(contentLayout);
        // Added after contentLayout, so the controller draws on top of it.
        controller = new PanelModeListener(this);
        setActiveView(controller);

        // Touch dispatch — multi-touch or single-touch based on flag
        if (MIDlet.j_()) {
            viewport.setOnTouchListener(
                    new MultiTouchListener());
        } else {
            viewport.setOnTouchListener(
                    new SingleTouchListener());
        }
    }

    //--- Overlay management ---
    public void setActiveView(View view) {
        this.removeView(view);
        this.addView(view);
        this.activeView = view;
    }
    public void setActiveVisibility(boolean visible) {
        if(activeView != null)
            if(visible)
                activeView.setVisibility(View.VISIBLE);
            else {
                activeView.setVisibility(View.INVISIBLE);
            }
    }
    public void setControllerFlag(boolean flag) {
        // Sets the controller's dualPane flag and refreshes it so the change shows.
        controller.dualPane = flag;
        controller.refresh();
    }

    //--- Item/tab management ---
    public void addItem(Object item, boolean switchTo) {
        View view = (View) item;
        View currentView = this.tabBar.currentView();
        if (itemContainer.indexOfChild(view) == -1) {
            int screenWidth = getScreenWidth();
            int screenHeight = getScreenHeight();
            int panelWidth = -1;
            if (view instanceof ActionPanel2) {
                ActionPanel2 panel = (ActionPanel2) view;
                panelWidth = panel.getPanelWidth();
                panel.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                screenWidth, screenHeight));
            }
            view.setMinimumWidth(screenWidth);
            view.setMinimumHeight(screenHeight);
            // a view still held by another panel (shown while another screen was up) moves here
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (panelWidth == -1) {
                itemContainer.addView(view);
            } else {
                itemContainer.addView(view, panelWidth);
            }
        }
        if (switchTo) {
            this.tabBar.showPage(view);
        } else if (currentView != null) {
            this.tabBar.showPage(currentView);
        }
        updateItemEdges();
    }

    /**
     * True only when the item is the page currently shown, not merely one that is present.
     */
    public boolean isInTabBar(Object item) {
        return this.tabBar.isCurrent((View) item);
    }

    public void removeItem(Object item) {
        View view = (View) item;
        // Removing the current page first falls back to mode 0, which detaches the tab bar.
        if (tabBar.isCurrent(view)) {
            switchMode(0);
        }
        tabBar.removeView(view);
        updateItemEdges();
    }

    // Applies menu-only/confirm-only/both to edge items
    private void updateItemEdges() {
        if (viewport != null) {
            int count = itemContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = itemContainer.getChildAt(i);
                if (child instanceof ActionPanel2) {
                    ActionPanel2 panel = (ActionPanel2) child;
                    // The first page gets menu only, the last confirm only, and the others both; a
                    // single page counts as first.
                    if (i == 0) {
                        panel.enableMenuOnly();
                    } else if (i == count - 1) {
                        panel.enableConfirmOnly();
                    } else {
                        panel.enableBoth();
                    }
                }
            }
        }
    }

    public int getItemCount() {
        return viewport == null ? 0 : itemContainer.getChildCount();
    }

    /**
     * Existing layout params are changed in place; a page without params gets new screen-sized
     * ones.
     */
    private void resizeItems() {
        if (viewport != null) {
            int count = itemContainer.getChildCount();
            int screenWidth = getScreenWidth();
            int screenHeight = getScreenHeight();
            for (int i = 0; i < count; i++) {
                View child = itemContainer.getChildAt(i);
                if (child instanceof ActionPanel2) {
                    ActionPanel2 panel = (ActionPanel2) child;
                    ViewGroup.LayoutParams params = panel.getLayoutParams();
                    if (params != null) {
                        params.height = screenHeight;
                        params.width = screenWidth;
                    } else {
                        panel.setLayoutParams(
                                new LinearLayout.LayoutParams(screenWidth, screenHeight));
                    }
                }
                child.setMinimumWidth(screenWidth);
                child.setMinimumHeight(screenHeight);
            }
        }
    }

    /**
     * Does nothing unless the viewport, ScreenManager.instance and a View are all present; the
     * result is true either way.
     */
    public boolean showItemAsync(Object item) {
        if (viewport != null && ScreenManager.instance != null && item instanceof View) {
            ScreenManager.instance.runOnUi(new ShowViewTask(this, item));
            this.postInvalidate();
        }
        return true;
    }

    public boolean hideItemAsync(Object item) {
        if (viewport != null && ScreenManager.instance != null && item instanceof View) {
            ScreenManager.instance.runOnUi(new HideViewTask(this, item));
            this.postInvalidate();
        }
        return true;
    }

    // Registers the widget height setting and applies the layout orientation
    public void applyLayoutConfig() {
        try {
            FormField field = new FormField(256, 3, 2,
                    GermanUiStrings.FunctionBarHeightLabel,
                    GermanUiStrings.FunctionBarHeightDescription,
                    new OptionValidator(GermanUiStrings.FunctionBarHeightOptions), this);
            PropertyManager.getInstance().defineProperty("widget.height", "0", field);
            // Loads the current stored value into currentScale; a failure in this setup is dropped
            // so the orientation below is still applied.
            this.accept("widget.height");
        } catch (Exception e) {
        }
        if (MIDlet.i() == 0) {
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            // The horizontal layout resets currentScale after accept, so the alternate scale only
            // lasts in the vertical layout.
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            currentScale = scaleDefault;
        }
        if (tabBar != null) {
            // The tab bar is taken out of contentLayout, and the next mode switch puts it back.
            contentLayout.removeView(tabBar);
            resizeItems();
        }
    }

    @Override
    public void accept(String key) {
        if (key.equals("widget.height")) {
            String val = PropertyManager.getInstance().getValue(key);
            // A missing value also takes the alternate scale, since only "0" selects the default.
            if ("0".equals(val)) {
                currentScale = scaleDefault;
            } else {
                currentScale = scaleAlt;
            }
        }
    }

    public boolean isTabBarAttached() {
        return this.contentLayout.indexOfChild(tabBar) != -1;
    }

    public boolean isPagePanelAttached() {
        return this.contentLayout.indexOfChild(viewport) != -1;
    }

    /**
     * The first BaseView gets focus, because SingleTouchListener sends events to the focused
     * child.
     */
    public void focusFirstPanelChild() {
        int count = viewport.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = viewport.getChildAt(i);
            if (child instanceof BaseView) {
                child.requestFocus();
                break;
            }
        }
    }

    /**
     * Returns the first viewport child that is both a ValueHolder and a GameView, or null.
     */
    private View findNavigableChild() {
        if (viewport != null) {
            int count = viewport.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewport.getChildAt(i);
                if (child instanceof ValueHolder
                        && ((ValueHolder) child) instanceof GameView) {
                    return child;
                }
            }
        }
        return null;
    }

    public synchronized void switchMode(int mode) {
        // Mode 10 restores the saved mode: a saved 0 does nothing, and any higher value becomes 1,
        // so a saved 2 shows mode 1.
        if (10 == mode) {
            mode = loadViewMode();
            if (mode == 0) {
                return;
            }
            if (mode > 1) {
                mode = 1;
            }
        }

        View navChild = findNavigableChild();
        if (navChild != null) {
            // A colour with zero alpha; ModeSwitchTask later clears the background with resource
            // 0.
            navChild.setBackgroundColor(16777215);
        }
        ModeSwitchTask switchTask = new ModeSwitchTask(this, mode, navChild);
        // The switch runs 60 ms later on this panel's handler (the tab bar is detached until the
        // switch attaches it). The lock covers only the posting, not the switch itself.
        postDelayed(switchTask, 60);
    }

    /**
     * Display height minus MIDlet.g, divided by currentScale in the vertical layout; for example,
     * 1000 px with scale 2.5 gives 400.
     */
    public static int getScreenHeight() {
        int screenH = ((WindowManager) MIDlet.a().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() - MIDlet.g;
        if (MIDlet.i() == 0) {
            return (int) (screenH / currentScale);
        }
        return screenH;
    }

    /**
     * In the horizontal layout the width is divided instead; for example, 1000 px with scale 3.5
     * gives 285.
     */
    public static int getScreenWidth() {
        Display display = ((WindowManager) MIDlet.a().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (MIDlet.i() == 0) {
            return display.getWidth();
        }
        return (int) (display.getWidth() / currentScale);
    }

    //--- Mode persistence ---
    public static void saveViewMode(int mode) {
        try {
            PropertyManager.getInstance().setValue("widget.vmode", "" + mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing, unparsable or failing read gives 0, which makes switchMode(10) do nothing.
     */
    public static int loadViewMode() {
        try {
            return StringUtils.parseIntOrZero(
                    PropertyManager.getInstance().getValue("widget.vmode"));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

}
