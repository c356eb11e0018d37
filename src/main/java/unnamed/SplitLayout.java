/*
 * Relative layout with two square buttons that step a mode, shared by all instances, through 0, 1
 * and 2. Button size comes from the width of the menu icon. The left button decrements the mode
 * and the right one increments it. Each size change posts a LayoutRefresher that repositions the
 * buttons and resets the mode to 0. setMode shows only the buttons that can still move the mode in
 * their direction.
 */
package unnamed;

import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import javax.microedition.midlet.MIDlet;

public class SplitLayout extends RelativeLayout {
	public boolean dualPane;
	int buttonWidth;
	int buttonHeight;
	ToggleButtonItem leftButton;
	ToggleButtonItem rightButton;

	public SplitLayout() {

		super(MIDlet.a());

		ScreenManager sm = ScreenManager.getInstance((MIDlet) MIDlet.a());
		Display display = sm.display;

		int height = display.getHeight() - MIDlet.g;
		int width = display.getWidth();

		this.buttonWidth = IconLoader.loadIconFallback("menu.png").getWidth();
		buttonHeight = buttonWidth;

		leftButton = new DecrementButton(this, "ae_splitvert.png", "ae_splitvert.png");
		rightButton = new IncrementButton(this, "e_splitvert.png", "e_splitvert.png");

		onSizeChanged(width, height, width, height);

	}

	public void onModeChanged(int mode) {
	}

	public void refresh() {
		setMode(mode);
	}

	public static int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		// In dual-pane mode, mode 2 is folded into 1 and only the decrement button is shown.
		if (dualPane && (mode == 2 || mode == 1)) {

			leftButton.getView().setVisibility(View.VISIBLE);
			rightButton.getView().setVisibility(View.INVISIBLE);
			SplitLayout.mode = 1;
		} else {

			SplitLayout.mode = mode;

			switch (mode) {
			case 0:
				leftButton.getView().setVisibility(View.INVISIBLE);
				rightButton.getView().setVisibility(View.VISIBLE);
				break;
			case 1:
				leftButton.getView().setVisibility(View.VISIBLE);
				rightButton.getView().setVisibility(View.VISIBLE);
				break;
			case 2:
				leftButton.getView().setVisibility(View.VISIBLE);
				rightButton.getView().setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		post(new LayoutRefresher(this, h, oldh, w, oldw));
	}

	/**
	 * Static, so every instance and both buttons read and write the same value.
	 */
	static int mode = 0;

}
