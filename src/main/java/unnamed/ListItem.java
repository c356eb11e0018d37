package unnamed;

/**
 * Base class for scrollable list items.
 *
 * Defines the common contract for positioned, drawable items:
 *   - Origin coordinates (originX/Y) relative to parent view
 *   - Absolute offset coordinates (offsetX/Y) set during rendering
 *   - Dimensions (width/height)
 *   - Explicit height override via setExplicitHeight()
 *   - Hit testing via hitTest() / containsPointWithHeight()
 *   - Parent relationship via setParent() / getParent()
 *
 * Subclasses (ScrollArrow, MenuItem5, etc.) implement measure(), draw(),
 * and may override onPointerPressed().
 */
public abstract class ListItem {
	/**
	 * This is the font source queried and updated by WheelList.relayout().
	 */
	private ViewHolderSource parent; // The view that owns this item, used for font lookup
	public int originX; // Horizontal position relative to the parent container
	public int originY; // Vertical position relative to the parent container
	public Font fontStyle; // Font used to lay out the item
	private boolean visible; // Visibility flag
	public int height; // Computed or explicit height in pixels
	public int width; // Computed or explicit width in pixels
	private int explicitHeight; // Height set via setExplicitHeight(), 0 means none
	public int offsetX; // Absolute X position set during draw() for hit testing
	public int offsetY; // Absolute Y position set during draw() for hit testing
	public Panel parentView; // The panel that owns this item, set by WheelList.addItem()

	public ListItem()
	{
		this.visible = true;
		this.height = 0;
		this.width = 0;
		this.explicitHeight = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.parentView = null;
	}

	/**
	 * Sets an explicit height override. If the item has no height yet
	 * (height == 0), the explicit height takes immediate effect.
	 */
	public void setExplicitHeight(int h)
	{
		this.explicitHeight = h;
		// An explicit height fills in only when no height has been computed yet. Otherwise it acts
		// only as a cap, through getHeight().
		if(this.height == 0)
		{
			this.height = this.explicitHeight;
		}
	}

	/** Returns the vertical origin within the parent. Subclasses may override for custom offsets. */
	public int getOffsetY()
	{
		return this.originY;
	}

	/** Wires the item to its parent view container for font resolution. */
	public void setParent(ViewHolderSource parent)
	{
		this.parent = parent;
	}

	/** Returns the parent view, or null if not yet attached. */
	public ViewHolderSource getParent()
	{
		return this.parent;
	}

	/**
	 * Handles a pointer press. Items ignore it by default; subclasses that
	 * react to presses override this.
	 */
	public boolean onPointerPressed(int x, int y)
	{
		return false;
	}

	/** Returns the effective height: explicitHeight if set and smaller, otherwise computed height. */
	public int getHeight()
	{
		// An explicit height can only shrink the effective height, never grow it. A value of 0 or
		// less disables it.
		return this.explicitHeight > 0 && this.explicitHeight < this.height ? this.explicitHeight : this.height;
	}

	/**
	 * Hit test against the item's absolute bounds using its full height.
	 * Returns true if the point falls within the item's width and height range.
	 */
	public boolean hitTest(int x, int y)
	{
		// The full height is used here, ignoring the explicit cap, so a tap can hit a row beyond
		// its clipped extent.
		return this.originX + this.offsetX <= x && x <= this.originX + this.offsetX + this.width && this.originY + this.offsetY <= y && y <= this.originY + this.offsetY + this.height;
	}

	/**
	 * Containment check that accounts for explicit height override.
	 * Used by WheelList.indexAt() to verify the tap falls within a row's effective bounds.
	 */
	protected boolean containsPointWithHeight(int x, int y)
	{
		// Width is inclusive on both ends, so adjacent rows share a boundary pixel.
		return this.originX + this.offsetX <= x && x <= this.originX + this.offsetX + this.width && this.originY + this.offsetY <= y && y <= this.originY + this.offsetY + this.getHeight();
	}

	/** Returns true if this item is currently selected by its parent view. */
	public boolean isParentSelected()
	{
		return this.parentView != null && this.parentView.getSelected() == this;
	}

	/** Sets the visibility flag. */
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/** Returns the visibility flag. */
	public boolean isVisible()
	{
		return this.visible;
	}

	/** Handles the given key code. */
	public abstract int measure(int keyCode);

	/** Abstract rendering. Subclasses draw their visual representation at the given offset. */
	public abstract void draw(int x, int y, CanvasPainter painter);
}
