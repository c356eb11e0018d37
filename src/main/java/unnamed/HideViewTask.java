/*
 * Runs on the UI thread for OverlayPanel.hideItemAsync. It hides a view that is in the panel's
 * viewport, first removing it when it is a ValueHolder that has a value. Views outside the
 * viewport are ignored, and any exception is printed and dropped.
 */
package unnamed;

import android.view.View;

class HideViewTask implements Runnable {

    final OverlayPanel owner;
    final Object view;

    HideViewTask(OverlayPanel outer, Object view) {
        owner = outer;
        this.view = view;
    }

    @Override
    public void run() {
        View target = (View) view;
        try {
            int idx = owner.viewport.indexOfChild(target);
            if (idx >= 0) {
                if(view instanceof ValueHolder && ((ValueHolder)view).hasValue()) {
                    owner.viewport.removeView(target);
                }
                target.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
