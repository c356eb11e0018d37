/*
 * Forwards touch events on the viewport to its focused child when that child is a BaseView. Every
 * event reaches the gesture detector first; down, up and move then call the pointer handlers, with
 * a down also clearing the velocity. Without a focused BaseView it returns false, leaving the
 * event unconsumed.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class SingleTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View touched, MotionEvent event) {
        FrameLayout panel = (FrameLayout) touched;
        View focused = panel.getFocusedChild();
        boolean forward = true;
        if (focused instanceof BaseView) {
            BaseView view = (BaseView) focused;
            view.gestureDetector.onTouchEvent(event);
            int x = (int) event.getX();
            int y = (int) event.getY();
            // 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; other actions reach only the
            // gesture detector.
            switch (event.getAction()) {
                case 0:
                    view.velocityX = 0.0f;
                    view.velocityY = 0.0f;
                    view.onPointerPressed(x, y);
                    break;
                case 1:
                    view.onPointerReleased(x, y);
                    break;
                case 2:
                    view.lastEventTime = event.getEventTime();
                    view.onPointerDragged(x, y);
                    break;
            }
        } else {
            forward = false;
        }
        return forward;
    }

}
