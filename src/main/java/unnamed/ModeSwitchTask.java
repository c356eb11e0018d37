/*
 * Applies a view mode that OverlayPanel.switchMode posts, after first saving it. Mode 0 shows only
 * the viewport and mode 1 puts the tab bar above the viewport. Mode 2 pauses AppState and shows
 * only the tab bar. Every mode attaches or detaches viewport and tabBar inside contentLayout, then
 * reports the mode to the controller. Any other mode is only saved.
 */
package unnamed;

import android.view.View;

class ModeSwitchTask implements Runnable {

    final OverlayPanel owner;
    final int mode;
    final View view;

    ModeSwitchTask(OverlayPanel outer, int mode, View view) {
        owner = outer;
        this.mode = mode;
        this.view = view;
    }

    @Override
    public void run() {
        OverlayPanel.saveViewMode(mode);
        switch (mode) {
            case 0:
                // Reattaching the viewport also focuses its first BaseView, which
                // SingleTouchListener needs as its target.
                if (!owner.isPagePanelAttached()) {
                    owner.contentLayout.addView(owner.viewport);
                    owner.focusFirstPanelChild();
                }
                owner.contentLayout.removeView(owner.tabBar);
                owner.controller.setMode(0);
                break;
            case 1:
                if (!owner.isPagePanelAttached()) {
                    owner.contentLayout.addView(owner.viewport);
                    owner.focusFirstPanelChild();
                }
                owner.tabBar.resetSize();
                if (!owner.isTabBarAttached()) {
                    // Index 0 places the tab bar before the viewport in contentLayout.
                    owner.contentLayout.addView(owner.tabBar, 0);
                }
                owner.tabBar.scrollToCurrent();
                owner.controller.setMode(1);
                break;
            case 2:
                AppState.getInstance().pause();
                if (!owner.isTabBarAttached()) {
                    owner.contentLayout.addView(owner.tabBar, 0);
                }
                owner.contentLayout.removeView(owner.viewport);
                owner.tabBar.updateSize(true);
                owner.tabBar.scrollToCurrent();
                owner.controller.setMode(2);
                break;
        }
        // Clears the background that switchMode set on the navigable child before posting this
        // task.
        if (view != null) {
            view.setBackgroundResource(0);
        }
    }

}
