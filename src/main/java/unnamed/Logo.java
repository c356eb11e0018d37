/*
 * Full-screen splash layer that fills its background colour, centres a logo image, and draws an
 * optional subtitle and a version label below it; while animating with a zoomer, it lets
 * LogoZoomer draw the frame instead. The zoomer exists only when DeviceInfo2 flag 128 is set and
 * is rebuilt on each size change. The touch methods forward two-finger gestures to it, and
 * runAfterZoom holds code in onFinish for the zoomer's reset to return.
 */
package unnamed;

public class Logo implements InputHandler {

	public LogoZoomer zoomer;

	public int levelIndex;
	private BitmapImage logoImage;
	private String customLogoPath;
	private String subtitle;
	private boolean highlighted = true;
	int width, height;
	boolean shown;
	private int lastDistance;
	private boolean zoomDisabled;
	public boolean animating;

	public float zoomFactor = 1;

	private int backColor = 0xFFffff;

	private String logoFile;

	public Logo(String customLogoPath, String subtitle,
			int width, int height) {
		// Without a custom path, l_map.png is used whenever the default image is loaded.
		this.logoFile = customLogoPath == null ? "l_map.png" : customLogoPath;

		// A null path loads logoFile here, because subtitle is still null at construction.
		setLogo(null, subtitle, backColor);

		viewSizeChanged(width, height);
	}

	public void onAttach(TweenAnimation owner) {
	}

	public boolean hasZoomer() {
		return zoomer != null;
	}

	public void prepareZoomImage() {
		if (zoomer != null && zoomer.image == null) {
			zoomer.image = ImageBuffer.createImage(width, height, false);
		}
	}

	public void setLogoText(String customLogoPath, String subtitle) {
		setLogo(customLogoPath, subtitle, 0xFFffff);
	}

	public synchronized void setLogo(String customLogoPath, String subtitle, int backColor) {

		// A new or null path drops the image. It is reloaded only when there is no custom path and
		// the previous subtitle was null, since this.subtitle is checked before it is replaced.
		if (customLogoPath == null || ! customLogoPath.equals(this.customLogoPath)) {
			logoImage = null;
		}
		if (logoImage == null && customLogoPath == null && this.subtitle == null) {
			String iconPath = logoFile;
			logoImage = IconLoader.loadRawIcon(iconPath, false);
		}

		this.backColor = backColor;
		this.customLogoPath = customLogoPath;
		this.subtitle = subtitle;
		if (this.subtitle != null) {
			// The subtitle uses the italic font only if it fits within the screen height, taken as
			// at least 200 pixels: with height 160, a 180-pixel-wide subtitle stays italic.
			int w = MapView2.screenHeight;
			if (w <= 200) w = 200;
			highlighted =  w > GameMain.fontItalicSmall.stringWidth(this.subtitle) ;
		}

	}

	public void runAfterZoom(Runnable code) {
		// While animating, code waits in onFinish for LogoZoomer.reset, replacing any earlier one;
		// otherwise it goes to TaskExecutor at once.
		if (animating) {
			onFinish = code;
		} else {
			TaskExecutor.executeOnKeyDelayed(code, 0, 700);
		}
	}
	Runnable onFinish;

	@Override
	public synchronized boolean draw(CanvasPainter g) {
		// Returns false while the zoomer draws the frame, and true after a full static draw.
		if (animating && !zoomDisabled && zoomer != null) {
			zoomer.drawFrame(g);
			return false;
		} else {
			// b is the subtitle's y: 16 below the centre, or 16 below the image's lower edge once
			// an image is loaded.
			int x = width / 2, y = height / 2, b = y + 16;

			Font f = g.getFont();
			g.setColor(backColor);
			g.fillRect(0, 0, width, height);

			if (logoImage != null) {
				g.drawImageAnchored(logoImage, x, y, 3);
				b = y + logoImage.getHeight() / 2 + 16;
			}
			if (subtitle != null) {
				if (highlighted) g.setFont(GameMain.fontItalicSmall);
				else g.setFont(GameMain.fontPlainSmall);
				g.setColor(0x64CA);
				g.drawText(subtitle, x, b, 17);
			}
			// A zero background colour hides the version label; otherwise the label sits one
			// medium-font line plus 4 pixels lower.
			if (backColor != 0) {
				if (highlighted) { g.setFont(GameMain.fontItalicMedium); b += GameMain.fontItalicMedium.getHeight() + 4;
				} else { g.setFont(GameMain.fontPlainMedium); b += GameMain.fontPlainMedium.getHeight() + 4; }
				if (AppState.checked) {
					g.drawText(GermanUiStrings.FullVersionLabel, x, b, 17);
				} else {
					g.drawText(GermanUiStrings.StandardVersionLabel, x, b, 17);
				}
			}
			g.setFont(f);
			return true;
		}
	}

	@Override
	public boolean isEnabled() {
		return shown;
	}

	/**
	 * Loads the logo image, or releases it when disabled without perspective support.
	 */
	@Override
	public synchronized void setEnabled(boolean b) {
		shown = b;
		if (!GameMain.perspectiveSupported) {
			if (b) {
				if (customLogoPath == null)
					logoImage = IconLoader.loadRawIcon(logoFile, false);
				else logoImage = IconLoader.loadRawIcon(customLogoPath, false);
			} else logoImage = null;
		} else if (GameMain.perspectiveSupported && logoImage == null) {
			if (customLogoPath == null)
				logoImage = IconLoader.loadRawIcon(logoFile, true);
			else logoImage = IconLoader.loadRawIcon(customLogoPath, true);
		}
	}

	@Override
	public String toString() {
		return "Logo";
	}

	public void setZoomDisabled(boolean b) {
		zoomDisabled = b;
	}

	public void setAnimating(boolean b) {
		// Clears the zoomer's frame, and ties enabled state to animating, so the image is loaded
		// or released through setEnabled.
		if (zoomer != null) {
			zoomer.frame = null;
		}
		animating = b;
		setEnabled(b);
	}

	public synchronized void startZoom(BitmapImage image, float l0, float l1) {
		if (zoomer != null) {
			animating = true;
			zoomDisabled = false;
			zoomer.startZoom(image, l0, l1);
			onAttach(zoomer);
		}
	}

	public synchronized void startZoomLevels(BitmapImage image, float[] levels) {
		if (zoomer != null) {
			animating = true;
			zoomDisabled = false;
			zoomer.startLevels(image, levels);
			onAttach(zoomer);
		}
	}

	@Override
	public void viewSizeChanged(int w, int h) {
		height = h;
		width = w;
		DeviceInfo2 di = DeviceInfo2.getInstance();
		// The zoomer is built after width and height are set because its constructor reads the
		// owner's size.
		if (di.hasFlag(128)) {
			zoomer = new LogoZoomer(this, null);
		}
	}

	@Override
	public boolean mousePressed(int x, int y) {
		return false;
	}

	@Override
	public boolean mouseReleased(int x, int y) {
		return false;
	}

	public boolean isMoved(int x2, int y2, int x1, int y1) {
		// Compares the squared finger distance with the one at the last accepted move; a change
		// above 100 either way counts. Example: last 2500, now 2601 gives 101, which is a move.
		int d = MathUtils.distanceSquared(x2, y2, x1, y1) - lastDistance;
		return d > 100 || d < -100;
	}

	public final void touchStart(int x0, int y0, int x1, int y1) {
		if (zoomer != null) {
			zoomer.beginTouch(x0, y0, x1, y1);
		}
	}

	public final void touchEnd(int x0, int y0, int x1, int y1) {
		if (zoomer != null) {
			zoomer.endTouch(x0, y0, x1, y1);
		}
	}

	public final void touchMove(int x0, int y0, int x1, int y1) {
		// lastDistance updates only on accepted moves, so small changes add up until they pass the
		// threshold.
		if (zoomer != null && isMoved(x0, y0, x1, y1)) {
			zoomer.updateTouch(x0, y0, x1, y1);
			lastDistance = MathUtils.distanceSquared(x0, y0, x1, y1);
		}
	}
}
