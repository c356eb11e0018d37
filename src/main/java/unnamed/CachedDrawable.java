package unnamed;

/**
 * Draws content once into an image and then draws the image, until a new label, selection or size
 * or clearCache calls for a new one.
 */
public abstract class CachedDrawable {

	private final boolean selectable;

	private BitmapImage cache;
	private String cachedLabel;
	private boolean cachedSelected;

	/**
	 * @param selectable the content looks different when selected, so a change of the selection
	 *                   draws it again
	 */
	public CachedDrawable(boolean selectable) {
		this.selectable = selectable;
	}

	/** Draws the content with its top left corner at (x, y). */
	protected abstract void paintCell(int x, int y, boolean selected, CanvasPainter g);

	public void clearCache() {
		this.cache = null;
	}

	public void drawCached(boolean selected, CanvasPainter g, int x, int y, int w, int h) {
		draw(null, selected, g, x, y, w, h);
	}

	public void draw(String label, boolean selected, CanvasPainter g, int x, int y, int w, int h) {
		if (w <= 0 || h <= 0)
			return;
		if (this.cache == null || this.cache.getWidth() != w || this.cache.getHeight() != h
				|| this.selectable && this.cachedSelected != selected
				|| (label == null ? this.cachedLabel != null : !label.equals(this.cachedLabel))) {
			BitmapImage image = BitmapImage.createImage(w, h);
			CanvasPainter painter = image.getCanvas();
			painter.setFont(g.getFont());
			paintCell(0, 0, selected, painter);
			this.cache = image;
			this.cachedLabel = label;
			this.cachedSelected = selected;
		}
		g.drawImageAnchored(this.cache, x, y, 20);
	}
}
