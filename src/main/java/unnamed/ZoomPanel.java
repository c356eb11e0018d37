/*
 * Panel showing a track's elevation profile, with one menu entry that opens a larger chart.
 * setProduct marks a point on the profile and stores it only while isMonitoring is true. When the
 * menu entry fires, that stored point is passed to the chart callback, which is then pushed as a
 * new screen.
 */
package unnamed;

import android.view.View;

public class ZoomPanel extends ActionPanel2 implements MenuActionListener {

	private ProfileView zoomView;
	private MenuItem2 zoomLabel;
	private Coordinate product;

	public ZoomPanel(Track source) {
		super(GermanUiStrings.ElevationProfileLabel, true, true);

		// Create components
		zoomLabel = new MenuItem2("Große Ansicht", 4, 2);
		zoomView = new ProfileView();

		// Initialize area and content
		setData(source);
		setContent((View) zoomView);

		// Initialize callbacks
		setMenuCallback(this);
		addMenuItem(zoomLabel);
	}

	@Override
	public void setPosition(int width, int height) {
		super.setPosition(width, height);
	}

	public void setData(Track newSource) {
		zoomView.setPendingProfile(newSource);
		postInvalidate();
	}

	public void setProduct(Coordinate product) {
		if (isMonitoring()) {
			zoomView.showPoint(product);
			this.product = product;
			postInvalidate();
		}
	}

	@Override
	public void onMenuAction(MenuItem2 item, Displayable caller) {
		if (item == zoomLabel) {
			// Without a loaded profile the menu action does nothing.
			if (zoomView.hasProfile()) {
				TrackLoadCallback callback = TrackChartFactory
						.createCallback(zoomView.getProfile());
				callback.onLoaded(product);
				GameMain.getDisplay().pushScreen((Displayable) callback);
			}
		}
	}
}
