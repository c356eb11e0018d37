package unnamed;

/**
 * Scrollable elevation chart of a track with move icons for panning it left
 * and right.
 */
class RouteHandle extends BaseCanvasView {
	/**
	 * Set to null once the chart exists, so paintContent builds the chart only once.
	 */
	Track route;
	int height;
	int width;
	int iconSize;
	/**
	 * A value of -1 makes pointerDragged skip panning but still record the new position.
	 */
	int lastX;
	int lastY;
	Coordinate position;
	BitmapImage moveIcon;
	TrackProfileChart scroller;

	public RouteHandle(Track track, int screenWidth, int screenHeight) {
		super(null);
		moveIcon = IconLoader.loadIconFallback("move.png");
		iconSize = moveIcon.getHeight();
		width = screenWidth;
		height = screenHeight / 2;

		setMinSize(width, height + iconSize + 8);
		this.route = track;
	}

	@Override
	protected void pointerPressed(int x, int y) {
		lastX = x;
		lastY = y;
	}

	@Override
	protected void pointerDragged(int x, int y) {
		// Until paintContent has built the chart there is nothing to pan.
		if (lastX != -1 && scroller != null) {
			int dx = lastX - x;
			int chartW = width;
			// Furthest pan offset at which the chart's right edge meets the view's right edge.
			int maxOffset = scroller.width - chartW;
			scroller.panOffset += dx;
			if (scroller.panOffset < 0) {
				scroller.panOffset = 0;
			}
			// The upper clamp runs last, so its result stands even when maxOffset is below zero.
			if (scroller.panOffset >= maxOffset) {
				scroller.panOffset = maxOffset;
			}
			repaint();
		}
		lastX = x;
		lastY = y;
	}

	@Override
	protected void pointerReleased(int x, int y) {
		if (scroller == null) {
			return;
		}
		// Taps in the icon row at the top scroll the chart
		int chartW = width;
		int maxOffset = scroller.width - chartW;
		int iconRight = chartW - 8;

		// Only taps in a band two icons high at the top count; taps lower down are ignored.
		if (y < iconSize * 2) {
			// At the right end only a left move is possible, so every tap there goes left.
			if (scroller.panOffset == maxOffset) {
				nudge(2); // left
			} else if (x > iconRight - iconSize) {
				nudge(5); // right
			} else {
				nudge(2); // left
			}
		}
	}

	@Override
	protected void onKeyMapped(int action) {
		nudge(mapKeyAction(action));
	}

	/**
	 * Direction 2 pans left and 5 pans right; other values only repaint.
	 */
	protected void nudge(int direction) {
		if (scroller == null) {
			return;
		}
		// Jog by half the chart width
		int chartW = width;
		// For a 240-pixel view each step pans 120 pixels.
		int halfJog = chartW / 2;
		int maxOffset = scroller.width - chartW;

		switch (direction) {
		case 2: // left
			if (maxOffset > 0 && scroller.panOffset > 0) {
				scroller.panOffset -= halfJog;
				if (scroller.panOffset < 0) {
					scroller.panOffset = 0;
				}
			}
			break;

		case 5: // right
			// A right step is allowed while the offset is at or below maxOffset, then clamped to
			// it.
			if (maxOffset > 0 && scroller.panOffset <= maxOffset) {
				scroller.panOffset += halfJog;
				if (scroller.panOffset >= maxOffset) {
					scroller.panOffset = maxOffset;
				}
			}
			break;
		default:
			// Don't close on other keys
			break;
		}

		repaint();
	}

	@Override
	protected void paintContent(CanvasPainter g, int w, int h) {
		// Background
		g.setColor(0xffffff);
		g.fillRect(0, 0, w, h);

		// Track the current width
		if (width != w) {
			width = w;
		}

		// Create the chart once the track is ready
		if (scroller == null && route != null) {
			int pointCount = route.getPointCount();

			// The chart is built only from a complete track that has points and speed data.
			if (pointCount > 0 && route.hasSpeed() && route.isComplete()) {
				// Create Scrolling elevation chart
				int chartWidth = w - 8;
				scroller = new TrackProfileChart(route, 0, iconSize + 8, -1, height - GameMain.fontPlainSmall.getHeight() * 2 - 3, chartWidth, null);
				// Place the chart at the track point nearest to position
				if (position != null) {
					int[] idx = route.stats.getPointPosition(position);
					if (idx != null) {
						int totalDist = TrackStatistics.getAscentBelow(route.state.smoothed, idx[0]);
						scroller.setPosition(idx[0], totalDist, idx[1]);
						scroller.setTrackInfo(route);
						// When a position is known, the chart starts panned by one view width.
						scroller.setPanOffset(width);
					} else {
						scroller.setCursor(0.0F);
					}
				} else {
					scroller.setCursor(0.0F);
				}

				route = null; // Indicate that scroller already created
			}
		}

		if (scroller == null) {
			return;
		}

		// Draw the scroll icons: transform 6 is the right arrow, 5 the left one
		int maxOffset = scroller.width - width;

		// At the left end only the right arrow shows, at the right end only the left one, and
		// elsewhere both.
		if (scroller.panOffset == 0) {
			g.drawImageRegion(moveIcon, 0, 0, iconSize, iconSize, 6, width - iconSize, 4, 20);
		} else if (scroller.panOffset == maxOffset) {
			g.drawImageRegion(moveIcon, 0, 0, iconSize, iconSize, 5, 0, 4, 20);
		} else {
			g.drawImageRegion(moveIcon, 0, 0, iconSize, iconSize, 6, width - iconSize, 4, 20);
			g.drawImageRegion(moveIcon, 0, 0, iconSize, iconSize, 5, 0, 4, 20);
		}

		// Paint the chart
		scroller.drawChart(g);
	}
}
