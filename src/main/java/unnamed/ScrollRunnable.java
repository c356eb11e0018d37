/*
 * Jumps the pager's scroll view, without animation, to the owner's scrollTarget as it stands when
 * run executes.
 */
package unnamed;

import android.widget.HorizontalScrollView;

class ScrollRunnable implements Runnable {
	final HorizontalScrollView view;
	final FramePager owner;
	ScrollRunnable(final FramePager outer, final HorizontalScrollView layout) {
		owner = outer;
		view = layout;
	}
	@Override
	public void run() {
		view.scrollTo(owner.scrollTarget, 0);
	}
}
