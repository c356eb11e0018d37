/*
 * Forwards touch events on the viewport to a BaseView child. The last BaseView found in the
 * FrameLayout on the first event is cached in touchTarget and used for every later event.
 * One-pointer events become press, release and drag calls with the event's coordinates. Events
 * with several pointers call the region handlers with the first and last pointers' coordinates.
 * lastAction remembers a preceding down so that the first multi-pointer move can start a region
 * press.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class MultiTouchListener implements View.OnTouchListener {

    BaseView touchTarget;
    int lastAction;

    @Override
    public boolean onTouch(View panel, MotionEvent event) {
        boolean forward = true;
        // The search runs only while no target is cached; the loop keeps the last BaseView child,
        // and the target is never refreshed afterwards.
        if (touchTarget == null && panel instanceof FrameLayout) {
            FrameLayout pane = (FrameLayout) panel;
            int count = pane.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = pane.getChildAt(i);
                if (child instanceof BaseView) {
                    touchTarget = (BaseView) child;
                }
            }
        }
        if (touchTarget != null) {
            BaseView view = touchTarget;
            int pointerCount = event.getPointerCount();
            // Every event reaches the gesture detector first, whatever the pointer count.
            view.gestureDetector.onTouchEvent(event);
            int action = event.getAction();
            if (pointerCount <= 1) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; a down also zeroes the
                // view's velocity.
                switch (action) {
                    case 0:
                        view.velocityX = 0.0f;
                        view.velocityY = 0.0f;
                        view.onPointerPressed(x, y);
                        lastAction = action;
                        return forward;
                    case 1:
                        view.onPointerReleased(x, y);
                        return forward;
                    case 2:
                        view.lastEventTime = event.getEventTime();
                        view.onPointerDragged(x, y);
                        return forward;
                    default:
                        return forward;
                }
            }
            int x1 = (int) event.getX();
            int y1 = (int) event.getY();
            int x2 = (int) event.getX(pointerCount - 1);
            int y2 = (int) event.getY(pointerCount - 1);
            // 261 and 262 are the second pointer's down and up codes. A move that follows a
            // single-pointer down is rewritten to 261, so a region press starts even when no
            // pointer-down event arrived.
            if (lastAction == 0 && 2 == action) {
                lastAction = 261;
                action = 261;
            }
            switch (action) {
                case 261:
                    view.velocityX = 0.0f;
                    view.velocityY = 0.0f;
                    view.onRegionPressed(x1, y1, x2, y2);
                    break;
                case 262:
                    view.onRegionDragged(x1, y1, x2, y2);
                    break;
                case 2:
                    view.lastEventTime = event.getEventTime();
                    view.onRegionReleased(x1, y1, x2, y2);
                    break;
            }
        } else {
            // Returning false leaves the event unconsumed when no BaseView child exists.
            forward = false;
        }
        return forward;
    }

}
