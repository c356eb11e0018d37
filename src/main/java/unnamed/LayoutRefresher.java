/*
 * Runnable posted by the split layout after a size change. It re-adds the layout's two buttons
 * near the bottom-right corner and resets the mode to 0.
 */
package unnamed;

import android.widget.RelativeLayout;

class LayoutRefresher implements Runnable {
	final SplitLayout host;
	final int newHeight;
	final int oldHeight;
	final int newWidth;
	final int oldWidth;

	LayoutRefresher(SplitLayout host, int newHeight, int oldHeight, int newWidth, int oldWidth) {
		this.host = host;
		this.newHeight = newHeight;
		this.oldHeight = oldHeight;
		this.newWidth = newWidth;
		this.oldWidth = oldWidth;
	}

	@Override
	public void run() {
		// Runs only when both width and height changed; a change in just one dimension leaves the
		// buttons where they are.
		if (newHeight != oldHeight && newWidth != oldWidth) {
			host.removeView(host.leftButton.getView());
			host.removeView(host.rightButton.getView());

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(host.buttonWidth, host.buttonHeight);
			// Both buttons sit 9 px in from the right edge, with the left button stacked just
			// above the right one. For example, with height 800 and button height 48, their tops
			// are 701 and 751.
			params.leftMargin = newWidth - host.buttonWidth - 9;
			params.topMargin = newHeight - host.buttonHeight * 2 - 3;

			host.addView(host.leftButton.getView(), params);

			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(host.buttonWidth, host.buttonHeight);
			params2.leftMargin = newWidth - host.buttonWidth - 9;
			params2.topMargin = newHeight - host.buttonHeight - 1;
			host.addView(host.rightButton.getView(), params2);

			host.setMode(0);

		}

	}

}
