/*
 * Overlay that draws a track's elevation chart under a title row with move icons, and pans it on
 * drag, tap and key input. Every input path goes through nudge, which keeps panOffset between 0
 * and the chart width minus the layer width. A press below handleY or any key other than the two
 * pan actions calls dismiss, which also clears the shared instance.
 */
package unnamed;

/**
 * Overlay panel showing a track's elevation chart; dragging or tapping the
 * move icons scrolls it.
 */
public class RoutePanel extends CanvasLayer implements TrackLoadCallback {
	private TrackProfileChart scroller;
	private int lastX;
	private int lastY;
	private int iconSize;

	private static CanvasLayer sharedPanel;

	public static void clearShared() {
		sharedPanel = null;
	}

	/**
	 * Gives the y at which a press closes the panel: the icon height plus half the layer height,
	 * so a 24-pixel icon on a 400-pixel layer gives 224.
	 */
	private int handleY() {
		BitmapImage icon = IconLoader.loadIconFallback("move.png");
		int dragCenter = getHeight() / 2;
		return icon.getHeight() + dragCenter;
	}

	@Override
	public void paint(CanvasPainter g) {
		BitmapImage icon = IconLoader.loadIconFallback("move.png");
		// Caches the icon size, which onPointerReleased uses to find the icon row, so taps are
		// measured against the size from the last paint.
		iconSize = icon.getHeight();

		int w = getWidth();
		// panOffset reaches this value after nudge(5) has panned as far as it can.
		int maxOffset = scroller.width - w;

		int drawHeight = getHeight() / 2 + iconSize;
		int chartRight = w - 8;

		// Background
		g.setColor(0xFFFFFF);
		g.fillRect(4, 4, chartRight, drawHeight);
		g.setColor(0xd0d0d0);
		g.strokeRect(4, 4, chartRight, drawHeight);
		g.fillRect(4, 4, chartRight, iconSize);

		// Title
		g.setColor(0x0090ff);
		g.setFont(GameMain.fontItalicSmall);
		g.drawText(GermanUiStrings.ElevationProfileLabel, 8, 4 + (iconSize - GameMain.fontItalicSmall.getHeight()) / 2, 20);

		// Nudge icons: transform 6 is the right arrow, 5 the left one
		if (scroller.panOffset == 0) {
			// At either end only one arrow is drawn, in the right-hand slot; between the ends both
			// arrows are drawn side by side.
			g.drawImageRegion(icon, 0, 0, iconSize, iconSize, 6, chartRight - iconSize, 4, 20);
		} else if (scroller.panOffset == maxOffset) {
			g.drawImageRegion(icon, 0, 0, iconSize, iconSize, 5, chartRight - iconSize, 4, 20);
		} else {
			g.drawImageRegion(icon, 0, 0, iconSize, iconSize, 6, chartRight - iconSize, 4, 20);
			g.drawImageRegion(icon, 0, 0, iconSize, iconSize, 5, chartRight - iconSize * 2, 4, 20);
		}

		scroller.drawAt(12, 12 + iconSize, g);
	}

	@Override
	public void onLoaded(Coordinate position) {
		// Nothing to do
	}

	public void dismiss() {
		super.dismiss(); // Remove this overlay
		scroller = null;
		sharedPanel = null;
	}

	@Override
	public boolean onPointerPressed(int x, int y) {
		lastX = x;
		lastY = y;

		// The press position is stored before this check, so a later drag still measures from it.
		if (y > handleY()) {
			dismiss();
		}
		return true;
	}

	@Override
	public boolean onPointerDragged(int x, int y) {
		// lastX of -1 marks a drag that has already nudged, so one drag moves at most one step
		// until the next press. A press at x 100 dragged to 60 gives dx 40 and nudges right.
		if (lastX != -1) {
			int dx = lastX - x;
			int dy = lastY - y;
			if (dx > 32 || dy > 32) {
				lastX = -1;
				nudge(5); // right
			} else if (dx < -32 || dy < -32) {
				lastX = -1;
				nudge(2); // left
			}
		}
		return true;
	}

	/**
	 * Taps in the icon row scroll the chart left or right.
	 */
	@Override
	public boolean onPointerReleased(int x, int y) {
		if (scroller == null) {
			return true;
		}

		int w = getWidth();
		int maxOffset = scroller.width - w;
		int chartRight = w - 8;

		// Only taps in the top band, twice the icon height, take effect. At the far end any tap
		// goes back left; otherwise the rightmost icon-wide strip goes right and the rest goes
		// left.
		if (y < iconSize * 2) {
			if (scroller.panOffset == maxOffset) {
				nudge(2); // left
			} else if (x > chartRight - iconSize) {
				nudge(5); // right
			} else {
				nudge(2); // left
			}
		}
		return true;
	}

	@Override
	public boolean onKeyPressed(int keyCode) {
		nudge(toGameAction(keyCode));
		return true;
	}

	public void nudge(int key) {
		if (scroller == null) {
			return;
		}

		int w = getWidth();
		int halfJog = w / 2;
		int maxOffset = scroller.width - w;

		// Codes 2 and 5 mean left and right; any other key closes the panel.
		switch (key) {
		case 2: // left
			if (maxOffset > 0 && scroller.panOffset > 0) {
				scroller.panOffset -= halfJog;
				if (scroller.panOffset < 0) {
					scroller.panOffset = 0;
				}
			}
			break;

		case 5: // right
			// With a 300-wide layer and a 900-wide chart, maxOffset is 600 and each step moves
			// 150, so four steps reach the end; the clamp stops overshoot when the range isn't a
			// multiple of the step.
			if (maxOffset > 0 && scroller.panOffset <= maxOffset) {
				scroller.panOffset += halfJog;
				if (scroller.panOffset >= maxOffset) {
					scroller.panOffset = maxOffset;
				}
			}
			break;
		default:
			dismiss();
			break;
		}

		requestRepaint();
	}
}
