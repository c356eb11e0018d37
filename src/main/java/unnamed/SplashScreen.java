/*
 * Fills the view with white, draws an image in the centre and a status line below it. On the first
 * paint it sets GameMain.viewMode from the display height and posts itself, so run() then calls
 * the onReady hook. restart() repeats this, and key actions are ignored.
 */
package unnamed;

public class SplashScreen extends BaseView implements Runnable {
	private String imageName;
	private String statusText;
	private boolean firstDraw = true;

	public SplashScreen(String message, String imagePath) {
		setFullScreen(GameMain.fullDisplay);

		if(this instanceof ValueFilter)
			((ValueFilter) this).setInverted(false);

		imageName = imagePath;
		statusText = message;
	}

	@Override
	protected void paint(CanvasPainter g) {
		// h holds the view width and w its height; the names are used as they stand below.
		int h = this.getWidth();
		int w = this.getHeight();
		int centreH = h / 2;
		int centreW = w / 2;
		MapView2.setSize(h, w);
		BitmapImage logo = IconLoader.loadIcon(this.imageName, true);
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, h, w);
		int textY = 32;
		if (logo != null) {
			g.drawImageAnchored(logo, centreH, centreW, 0x01 | 0x02);
			// Example: height 320 and a logo 100 pixels high put the text at 160 + 50 + 38 = 248.
			textY = centreW + logo.getHeight() / 2 + 38;
		}

		if (statusText != null) {
			g.setColor(0);
			// The text is followed by the current height and width values.
			g.drawText(statusText + " hc" + w + " wc" + h, centreH, textY, 0x10 | 0x1);
		}

		if (this.firstDraw) {
			firstDraw = false;
			// viewMode is the display height minus the height of this view.
			GameMain.viewMode = display.getHeight() - w;
			post(SplashScreen.this);
		}

	}

	@Override
	public void run() {
		onReady();
	}

	public void onReady() {
	}

	public void restart() {
		firstDraw = true;
		refresh();
	}

	@Override
	protected void onGameActionPressed(int action) {
	}

}
