/*
 * Busy indicator drawn as a TweenAnimation: a rounded panel with a square that bounces 6 pixels
 * per frame between the panel edges, plus an optional caption. The short form adds a lower
 * "Abbrechen" strip, taking half the panel height. The back key (code 8) closes the dialog, sets
 * HttpConnection2.cancelled, queues a click and hides the progress display.
 */
package unnamed;

public class SliderDialog extends TweenAnimation {
	/**
	 * Measured once at class load, so fontBoldSmall must exist by then.
	 */
	static final int cancelMargin = (GameMain.fontBoldSmall
			.stringWidth("Abbrechen") + 6);
	int sliderPos;
	String caption;
	boolean movingRight;
	boolean closed;
	/**
	 * Read once at construction; when true, the parent frame is drawn beneath the panel.
	 */
	private boolean plain = !GameMain.getInstance().currentScreen.isReady();
	boolean withCancel;
	int captionY;

	private SliderDialog(int gW, int gH, int a, int b) {
		// The left edge is a/2 before gW and the top is a/8 before gH.
		super(gW - (a / 2), gH - (a / 8), a, b, 100, 1000000,
				1, true);
		alive = true;
		looping = false;
	}

	public SliderDialog(int gW, int gH, int a, boolean shortForm) {
		// The width is at least 24 + cancelMargin, while the height uses the original a. For
		// example, with cancelMargin 60 and a=70, the width is 84 and the short-form height is 35.
		this(gW, gH, a - 24 > cancelMargin ? a : 24 + cancelMargin,
				shortForm ? a / 2 : a / 4);
		withCancel = shortForm;
		int fh = GameMain.fontBoldSmall.getHeight();
		// Centres the text in the top half when there is a cancel strip, otherwise in the full
		// height; for height 40 and font height 12 that gives (20-12)/2 = 4.
		captionY = withCancel ? ((this.height / 2) - fh) / 2
				: ((this.height) - fh) / 2;
	}

	public void setCaption(String text) {
		this.caption = text;
	}

	@Override
	public void drawFrame(CanvasPainter g) {
		int captionHeight = height / 2;
		if (plain)
			super.drawFrame(g);
		int endX;

		if (withCancel) {
			// Total horizontal inset of the cancel strip, half on each side, or 0 when the margin
			// leaves no room.
			endX = (((this.width - cancelMargin)) > 1 ? this.width
					- cancelMargin : 0);
		} else
			endX = 0;

		// Translucent overlays are used where backlight is supported, otherwise solid greys.
		if (GameMain.backLightSupported) {
			CanvasEffects.paintOverlay(g, 0xa0d0d0d0);
		} else
			g.setColor(0xd0d0d0);

		g.fillRoundRect(left, top, width, height, 7, 7);

		if (GameMain.backLightSupported) {
			CanvasEffects.paintOverlay(g, 0xa0ffffff);
		} else
			g.setColor(0xffffff);
		g.fillRoundRect(left + 2, top + 2, width - 4, height - 4, 7, 7);
		// Side of the sliding square and top offset of the cancel strip.
		int anchor2 = withCancel ? captionHeight : height;
		// bounce the slider between both ends
		if (sliderPos >= (width - anchor2))
			movingRight = false;
		else if (sliderPos <= 0)
			movingRight = true;

		g.setFont(GameMain.fontBoldSmall);

		// Moves after the direction check, so the square can pass an end by up to 5 pixels before
		// turning.
		sliderPos = movingRight ? sliderPos + 6 : sliderPos - 6;

		if (withCancel) {
			g.setColor(0xd0d0d0);
			g.fillRoundRect(left + (endX / 2), top + anchor2, width - endX,
					anchor2 - 4, 7, 7);
			CanvasEffects.measureWidth(g, 2);
			g.setColor(0xe0e0e0);
			g.strokeRoundRect(left + (endX / 2), top + anchor2, width - endX,
					anchor2 - 4, 7, 7);
			CanvasEffects.measureWidth(g, 1);
			g.setColor(0x0686ff);
			g.drawText("Abbrechen", left + width / 2, top + anchor2 + captionY
					- 1, 17);
			// Drawn in the blue set for the cancel label.
			g.fillRect(left + sliderPos + 2, top + 2, anchor2 - 4, anchor2 - 4);
		
			// Falls back to the loading label; the caption is then drawn again in grey below.
			if (caption == null)
				caption = GermanUiStrings.LoadingLabel;
			g.drawText(caption, left + width / 2, top + captionY,
					17);
		} else {
			g.setColor(0x0686ff);
			g.fillRect(left + sliderPos + 2, top + 2, anchor2 - 4, anchor2 - 4);

		}
		if (caption != null) {
			g.setColor(0x808080);
			g.drawText(caption, left + width / 2, top + captionY,
					17);

		}
	}

	public boolean isClosed() {
		return closed;
	}

	/* The back key closes the dialog and cancels the pending request. */
	@Override
	protected boolean handleKey(int code) {
		if (8 == code) {
			closed = true;
			HttpConnection2.cancelled = true;
			GameMain.enqueueAction(Beeper.clickNormal, false);
			GameMain.showProgress(false);
		} else
			return false;
		return true;
	}
}
