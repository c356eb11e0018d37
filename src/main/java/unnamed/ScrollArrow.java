package unnamed;

class ScrollArrow extends ListItem
{
	private boolean pointsDown;
	private BitmapImage arrowImage;
	int arrowSize;
	private int halfSize; // Half the arrow size, used as drawing offset

	public ScrollArrow(boolean pointsDown)
	{
		this.width = MenuItem5.getMinItemHeight();
		this.height = MenuItem5.getMinItemHeight();
		this.pointsDown = pointsDown;

		// Load the arrow icon and extract its dimensions for offset calculations
		this.arrowImage = IconLoader.loadIconFallback("move.png");
		// The arrow size comes from the icon's height. The icon is assumed square, since width is
		// not read.
		this.arrowSize = this.arrowImage.getHeight();
		this.halfSize = this.arrowSize / 2;
	}

	/**
	 * Draws the arrow indicator on canvas at the given offset position.
	 * The arrow is positioned at the right edge of the list item and flips
	 * between up and down orientation based on pointsDown flag.
	 *
	 * Draw sequence:
	 *   1. Apply the overlay colour
	 *   2. Fill rounded background behind arrow with padding
	 *   3. Restore previous color, then draw arrow bitmap region
	 */
	@Override
	public void draw(int ox, int oy, CanvasPainter g)
	{
		this.offsetX = ox;
		this.offsetY = oy;
		int padding = this.arrowSize / 8;
		int prevColor = g.getColor();
		CanvasEffects.paintOverlay(g, -1059004192);

		if(this.pointsDown)
		{
			g.fillRoundRect(this.originX + ox - 1 - padding / 2, this.originY + oy - padding / 2, this.arrowSize + padding, this.arrowSize + padding, padding * 2, padding * 2);
			g.setColor(prevColor);
			// The down arrow draws below originY. Transform 3 flips the same image used upright by
			// the up arrow.
			g.drawImageRegion(this.arrowImage, 0, 0, this.arrowSize, this.arrowSize, 3, this.originX + ox - 1, this.originY + oy, 20);
		}
		else
		{
			// The up arrow is drawn above originY, so originY marks its bottom edge.
			g.fillRoundRect(this.originX + ox - 1 - padding / 2, this.originY + oy - this.arrowSize - padding / 2, this.arrowSize + padding, this.arrowSize + padding, padding * 2, padding * 2);
			g.setColor(prevColor);
			g.drawImageRegion(this.arrowImage, 0, 0, this.arrowSize, this.arrowSize, 0, this.originX + ox - 1, this.originY + oy - this.arrowSize, 20);
		}
	}

	/** ScrollArrow ignores key codes -- no-op. */
	@Override
	public int measure(int keyCode)
	{
		return 0;
	}

	@Override
	public boolean hitTest(int x, int y)
	{
		// The hit box is larger than the drawn arrow by half its size. For the up arrow it is
		// extended upward by another half as well, which makes small icons easier to press.
		int pad = this.arrowSize / 8;
		int left, top, right, bottom;

		if(this.pointsDown)
		{
			left = this.offsetX + this.originX - 3 - pad / 2;
			top = this.offsetY + this.originY - this.halfSize;
			right = left + this.arrowSize + pad + this.halfSize;
			bottom = top + this.arrowSize + pad + this.halfSize;
		}
		else
		{
			left = this.offsetX + this.originX - 3 - pad / 2;
			top = this.offsetY + this.originY - this.arrowSize - pad / 2;
			right = left + this.arrowSize + pad + this.halfSize;
			bottom = top + this.arrowSize + pad + this.halfSize;
			top -= this.halfSize;
		}

		return left <= x && x <= right && top <= y && y <= bottom;
	}
}
