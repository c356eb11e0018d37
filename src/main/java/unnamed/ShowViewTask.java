/*
 * Runs on the UI thread for OverlayPanel.showItemAsync and makes a view visible in the panel's
 * viewport. A view not yet attached is added first, and a ValueHolder is placed before the first
 * child holder with a greater value, so values stay ascending. Equal values go after existing
 * ones: with children holding 1 and 3, a new 2 lands at index 1, and a new 3 is appended.
 * Exceptions are printed and dropped.
 */
package unnamed;

import android.view.View;

class ShowViewTask implements Runnable {

    final OverlayPanel owner;
    final Object view;

    ShowViewTask(OverlayPanel outer, Object view) {
        this.owner = outer;
        this.view = view;
    }

    @Override
    public void run() {
        View target = (View) view;
        try {
            boolean attached = owner.viewport.indexOfChild(target) != -1;
            if (!attached) {
                boolean insert = true;
                // Insert before the first holder with a greater value
                if(view instanceof ValueHolder) {
                    ValueHolder ref = (ValueHolder) view;
                    int count = owner.viewport.getChildCount();
                    // The loop stops after the first insertion because insert turns false.
                    for (int i = 0; insert && i < count; i++) {
                        View current = owner.viewport.getChildAt(i);
                        if (current instanceof ValueHolder) {
                            ValueHolder holder = (ValueHolder) current;
                            if (holder.getValue() > ref.getValue()) {
                                owner.viewport.addView(target, i);
                                insert = false;
                            }
                        }
                    }
                }
                if (insert) {
                    owner.viewport.addView(target);
                }
                target.setVisibility(View.VISIBLE);
            } else {
                target.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
