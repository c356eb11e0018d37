package unnamed;

/**
 * Wheel-style scrolling list with optional decorative frame, arrow indicators,
 * and per-item label rendering.
 */
public class WheelList extends Panel implements TaskQueue, Layer, EventHandler {
	private static int defaultGap = 2;

	private String label; // Label text drawn inside decorative border
	ComponentScreen owner; // Screen that runs the snap animations

	BitmapImage dragSource; // Cached image snapshot reused by snap animations
	DragTracker dragger; // Active drag-to-scroll interaction, null when idle
	private long touchDownTime; // Time of the last pointer press
	private int touchDownX; // X coordinate of the last touch-down event
	private int touchDownY; // Y coordinate of the last touch-down event
	private int startOffset; // View offset captured at the moment a drag begins
	public int itemThickness; // Width of the icon column found during layout measurement
	public int itemMargin; // Override for item width; 0 means auto-calculate from content
	public boolean wrapEnabled;
	private int nextOffset; // Y offset where the next appended item should be placed
	private EventHandler selectionListener; // Receives item events not consumed by a callback payload
	private int basePadding; // Width of the last laid-out item plus 2, set by relayout()

	boolean alwaysShowArrows; // Set while a snap animation runs: both arrows are drawn and input is ignored
	private int selectedIndex = -1; // Currently highlighted item index
	private boolean showAdornments = DeviceInfo2.isVendor(5); // Whether decorative frame and label are drawn
	public boolean allowLongText = true; // When true, oversized text is reduced by one font step only
	public int itemSize = -1; // Corner size of the decorative frame, capped at 16 by setItemSize()
	public boolean dedupeTaps = false; // When set, a tap on a new row is ignored once 500 ms have passed since the press

	// Arrow drawn at the top edge of the list; pressing it scrolls up
	ScrollArrow startArrow = new ScrollArrow(true);
	// Arrow drawn at the bottom edge of the list; pressing it scrolls down
	private ScrollArrow endArrow = new ScrollArrow(false);
	private boolean pressed = false; // Pointer state reported by isPressed()
	private int lastHitIndex = -1; // Index of the most recently tapped row

	// --- Core accessors ---

	/** Returns the computed content width of the list. */
	@Override
	public int getWidth()
	{
		return this.width;
	}

	/** Returns true when this list has a font assigned. */
	@Override
	public boolean hasFontStyle()
	{
		return this.fontStyle != null;
	}

	/** Makes the list visible. */
	@Override
	public void onShow(Layer layer, int x, int y, int margin)
	{
		this.setVisible(true);
	}

	/** Hides the list. */
	@Override
	public void onHide()
	{
		this.setVisible(false);
	}

	/** Returns the pointer state set by the pointer handlers. */
	@Override
	public boolean isPressed()
	{
		return pressed;
	}

	public WheelList() {
		this(GameMain.getInstance().currentScreen);
	}

	/**
	 * Creates a new WheelList attached to the given host object.
	 * The host is typically the current ComponentScreen.
	 */
	public WheelList(Object host)
	{
		this.attachHost(host);
	}

	private void attachHost(Object o)
	{
		if(o instanceof ComponentScreen)
		{
			this.owner = ( ComponentScreen)o;
		}
	}

	// --- Scroll and layout helpers ---

	/**
	 * Returns the height of the given item plus MenuItem5.supportsIcons(),
	 * or 0 when the list is empty.
	 */
	public int getItemStride(int startIndex)
	{
		int totalVisible = this.countVisible();
		// The stride is the height of the row at startIndex plus the gap from
		// MenuItem5.supportsIcons(). It is 0 when no rows are visible, so callers must guard any
		// division by it.
		return totalVisible > 0 ? this.getVisibleChild(startIndex).height + MenuItem5.supportsIcons() : 0;
	}

	/** Sets the explicit height, snapped down to a whole number of item strides. */
	@Override
	public void setExplicitHeight(int offsetY)
	{
		int itemHeight = this.getItemStride(0);
		// Snaps down to whole strides, then drops one gap so the last row ends flush. With stride
		// 22 and gap 2, a request of 100 becomes 88 - 2 = 86.
		int snapped = itemHeight > 0 ? offsetY - offsetY % itemHeight : offsetY;
		int corrected = snapped - MenuItem5.supportsIcons();
		super.setExplicitHeight(corrected);
	}

	/**
	 * Calculates the scroll offset that would align the given item to the
	 * top or bottom edge of the viewport.
	 */
	private int offsetToItem(int index, boolean alignTop)
	{
		ListItem child = this.getVisibleChild(index);
		int result;
		if(alignTop)
		{
			result = -child.getOffsetY();
		}
		else
		{
			int offset = child.getOffsetY();
			// For bottom alignment, the row's bottom edge is made to meet the viewport's bottom
			// edge. The result is negative or zero because offsetY2 scrolls upward as it
			// decreases.
			result = -(offset + child.getHeight() - this.getHeight());
		}
		return result;
	}

	/**
	 * Returns true if the item at the given index falls within the
	 * visible viewport (used to skip off-screen items during selection).
	 */
	private boolean overlapsSelection(int index)
	{
		ListItem item = this.getVisibleChild(index);
		int height = item.getHeight();
		int viewportBottom = this.offsetY + this.getHeight();
		int itemTop = this.offsetY + item.getOffsetY() + this.offsetY2;
		int itemBottom = itemTop + height;
		// This is a loose overlap test. A row counts as long as its top lies within one row height
		// above the viewport, so partly clipped rows are still selectable and tappable.
		return this.offsetY - height < itemTop && itemTop < viewportBottom && this.offsetY < itemBottom && itemBottom < viewportBottom + height;
	}

	/**
	 * Tests whether the item at the given index lies fully inside the viewport,
	 * with a 2px tolerance. Used to decide whether scrolling is needed.
	 */
	private boolean isEdgeItem(int index)
	{
		ListItem item = this.getVisibleChild(index);
		if(item != null)
		{
			int itemHeight = item.getHeight();
			int viewportBottom = this.offsetY + this.getHeight();
			int itemTop = this.offsetY + item.getOffsetY() + this.offsetY2;
			int itemBottom = itemTop + itemHeight;
			// Unlike overlapsSelection, this allows only 2px of slack. A partly clipped row is not
			// an edge item, so its arrow stays visible and a move toward it scrolls.
			if(this.offsetY - 2 < itemTop && itemTop < viewportBottom && this.offsetY < itemBottom && itemBottom < viewportBottom + 2)
			{
				return true;
			}
		}
		return false;
	}

	/** Returns the total pixel length of all items from origin to the bottom of the last. */
	public int getTotalLength()
	{
		ListItem last = this.getVisibleChild(this.countVisible() - 1);
		int length;
		if(last != null)
		{
			int itemOffset = last.originY;
			length = itemOffset + last.height;
		}
		else
		{
			length = 0;
		}
		return length;
	}

	/** Scans forward from index 0; returns the index of the first visible (selectable) item found. */
	private int findFirstSelectable()
	{
		int total = this.countVisible();
		for(int i = 0; i < total; i++)
		{
			if(this.overlapsSelection(i))
			{
				return i;
			}
		}
		// Falls back to 0 when no row overlaps the viewport, so callers always get a valid index
		// on a non-empty list.
		return 0;
	}

	/** Scans backward from the last visible index; returns the index of the last selectable item found. */
	private int findLastSelectable()
	{
		int total = this.countVisible();
		int last = total - 1;
		for(int i = total - 1; i >= 0; i--) {
			if(this.overlapsSelection(i))
			{
				return i;
			}
		}
		// Falls back to the last index when no row overlaps. On an empty list this is -1.
		return last;
	}

	/** Releases the cached drag-source image. */
	@Override
	public void clearDragSource()
	{
		this.dragSource = null;
	}

	// --- Drawing helpers ---

	/**
	 * Draws the outer stroke of the decorative frame when adornments are shown.
	 */
	void drawHighlight(CanvasPainter ribbon)
	{
		if(this.showAdornments)
		{
			this.getVisibleChild(0);
			int prevColor = ribbon.getColor();
			int halfItem = this.itemSize / 2;
			int strokeWidth = halfItem / 2;
			int totalHeight = this.getHeight();
			CanvasEffects.setFiltered(ribbon, true);
			ribbon.setColor(-2039584);
			CanvasEffects.measureWidth(ribbon, strokeWidth);
			ribbon.strokeRoundRect(this.offsetX - strokeWidth, this.offsetY - strokeWidth, this.width + halfItem * 3 + 1, totalHeight + halfItem, this.itemSize, this.itemSize);
			CanvasEffects.measureWidth(ribbon, 1);
			CanvasEffects.setFiltered(ribbon, false);
			ribbon.setColor(prevColor);
		}
	}

	/** Enables the decorative frame and sets the text label drawn along the right edge (only when DeviceInfo2.isVendor(5)). */
	public void setLabel(boolean visible, String l)
	{
		if(DeviceInfo2.isVendor(5))
		{
			this.showAdornments = visible;
			this.label = l;
		}
	}

	/**
	 * Creates a FlingAnimation that scrolls from the current offsetY2
	 * to the target offset.
	 */
	private FlingAnimation createSnapAnimation(int targetOffset)
	{
		int startY = this.offsetY2;
		Interpolator interp = new Interpolator(startY, targetOffset);
		// The duration is 2 per pixel of travel, so a 60px snap runs for 120.
		int duration = Math.abs(targetOffset - this.offsetY2) * 2;
		boolean noCurrentItem = !GameMain.getInstance().currentScreen.hasCurrentItem();
		int totalWidth = this.startArrow.arrowSize + this.width;
		int height = this.getHeight();
		// The animation bounds cover the list plus the arrow column, so the arrows are included in
		// each frame.
		FlingAnimation anim = new FlingAnimation(this, this.offsetX, this.offsetY, totalWidth, height, 0, 15, duration, 2, true, interp, noCurrentItem, this);
		anim.clipToBounds = false;
		return anim;
	}

	/** Starts a snap-scroll animation to the given scroll offset using createSnapAnimation. */
	public void animateToIndex(int targetOffset)
	{
		// No snap starts while a drag is active, and none starts when the list is already at the
		// target.
		if(this.offsetY2 == targetOffset || this.dragger != null)
		{
			return;
		}
		if(this.owner == null)
		{
			// bail - null host
		}
		else
		{
			// The animation is handed to the owner screen. Without an owner the request is dropped
			// silently.
			this.owner.setScreen(this.createSnapAnimation(targetOffset));
		}
	}

	// --- Item sizing ---

	/** Returns basePadding + 5, plus half the first item's height (at least 15) + 5 when items exist. */
	@Override
	public int getPreferredHeight()
	{
		int itemH = 15;
		int result = this.basePadding + 5;
		if(this.countVisible() > 0)
		{
			int ih = this.getVisibleChild(0).height / 2;
			if(ih >= 15)
			{
				itemH = ih;
			}
			result += itemH + 5;
		}
		return result;
	}

	/** Sets the frame corner size, capped at 16. */
	@Override
	public void setItemSize(int s)
	{
		this.itemSize = s > 16 ? 16 : s;
	}

	/** Returns the configured frame corner size. */
	public int getItemSize()
	{
		return this.itemSize;
	}

	/** Public draw entry point; delegates to drawContents with the outer stroke enabled. */
	@Override
	public void draw(int x, int y, CanvasPainter ribbon)
	{
		this.drawContents(x, y, ribbon, true);
	}

	/**
	 * Full draw pipeline: optional outer stroke, super.draw() for items,
	 * inner frame with the rotated label or a triangle marker, and scroll arrows.
	 * When `drawStroke` is false the outer stroke is skipped (used during snap animations).
	 */
	void drawContents(int x, int y, CanvasPainter ribbon, boolean drawStroke)
	{
		int totalItems = this.countVisible();
		if(totalItems == 0)
		{
			// bail - nothing visible
		}
		else if(!this.isVisible())
		{
			// bail - hidden
		}
		else
		{
			this.offsetX = x;
			this.offsetY = y;
			ListItem first = this.getVisibleChild(0);
			int prevColor = ribbon.getColor();
			int itemW;
			if(this.showAdornments)
			{
				itemW = this.itemSize / 2;
			}
			else
			{
				// Without adornments, itemW is derived from the first row height minus the arrow
				// size. For a 40px row and a 16px arrow, it is 20 - 8 = 12.
				itemW = first.height / 2 - this.startArrow.arrowSize / 2;
			}
			int totalHeight = this.getHeight();
			int strokeWidth = itemW / 2;
			if(drawStroke && this.showAdornments)
			{
				CanvasEffects.setFiltered(ribbon, true);
				ribbon.setColor(-2039584);
				CanvasEffects.measureWidth(ribbon, strokeWidth);
				ribbon.strokeRoundRect(x - strokeWidth, y - strokeWidth, this.width + itemW * 3 + 1, totalHeight + itemW, this.itemSize + strokeWidth, this.itemSize + strokeWidth);
				CanvasEffects.measureWidth(ribbon, 1);
				CanvasEffects.setFiltered(ribbon, false);
			}
			// The first and last indices are recomputed from the current scroll before
			// super.draw(). This limits painting to rows that overlap the viewport.
			int firstVisible = this.findFirstSelectable();
			int lastVisible = this.findLastSelectable();
			this.setFirstIndex(firstVisible);
			this.setLastIndex(lastVisible);
			super.draw(x, y, ribbon);
			int half;
			if(this.showAdornments)
			{
				half = totalHeight / 2;
				CanvasEffects.measureWidth(ribbon, itemW);
				ribbon.setColor(14737632);
				ribbon.strokeRoundRect(x, y, this.width + itemW * 2 + 1, totalHeight, this.itemSize, this.itemSize);
				ribbon.strokeRoundRect(x, y, this.width - 1, totalHeight, this.itemSize, this.itemSize);
				CanvasEffects.measureWidth(ribbon, 1);
				ribbon.fillRoundRect(this.width + x - 3, y, itemW * 3 + 1, totalHeight, this.itemSize, this.itemSize);
				if(this.label != null)
				{
					ribbon.setColor(-12342046);
					int stripX;
					// For small frames, the label strip is pushed further right so the rotated
					// text clears the frame.
					if(itemW < 6)
					{
						stripX = itemW * 3;
					}
					else
					{
						stripX = itemW * 3 - itemW / 2;
					}
					int stripY = stripX / 6;
					// The label is drawn rotated 90 degrees along the right edge.
					CanvasEffects.drawText(ribbon, this.label, stripX, this.width + x + stripY, y + this.itemSize / 4, 90);
				}
				else
				{
					// Triangle marker with a shaded edge at the right of the frame
					ribbon.setColor(16777215);
					ribbon.fillTriangle(this.width + x + 2, y + half - itemW * 2, this.width + x + 2, y + half + itemW * 2, this.width + x + itemW * 2, y + half);
					ribbon.setColor(10526880);
					ribbon.drawLine(this.width + x + 2, y + half + itemW * 2, this.width + x + itemW * 2, y + half);
				}
			}
			if(totalItems > 1)
			{
				// Arrows are placed at least 10px in from the top and bottom edges.
				if(itemW < 10)
				{
					itemW = 10;
				}
				// During a snap animation both arrows are always drawn, whatever the scroll
				// position.
				if(this.alwaysShowArrows)
				{
					this.startArrow.originX = this.width;
					this.startArrow.originY = itemW;
					this.startArrow.draw(x, y, ribbon);
					this.endArrow.originX = this.width;
					this.endArrow.originY = totalHeight - itemW;
					this.endArrow.draw(x, y, ribbon);
				}
				else
				{
					boolean atTop = this.isEdgeItem(0);
					boolean atBottom = this.isEdgeItem(this.countVisible() - 1);
					// Arrows are drawn only when some row is not fully visible. When every row
					// fits, neither is drawn.
					if(!atTop || !atBottom)
					{
						if(!atTop)
						{
							this.startArrow.originX = this.width;
							this.startArrow.originY = itemW;
							this.startArrow.draw(x, y, ribbon);
						}
						if(!atBottom)
						{
							this.endArrow.originX = this.width;
							this.endArrow.originY = totalHeight - itemW;
							this.endArrow.draw(x, y, ribbon);
						}
					}
				}
			}
			ribbon.setColor(prevColor);
		}
	}

	// --- Focus and tap handling ---

	private int moveSelectionUp()
	{
		this.moveSelection(-1, false);
		return 0;
	}

	private int moveSelectionDown()
	{
		this.moveSelection(1, false);
		return 0;
	}

	/** Returns the index of the item containing the given (x, y) point, or -1 if none. */
	private int indexAt(int px, int py)
	{
		int total = this.countVisible();
		for(int i = 0; i < total; i++)
		{
			ListItem child = this.getVisibleChild(i);
			if(!child.hitTest(px, py) || !this.containsPointWithHeight(px, py) || !this.overlapsSelection(i))
			{
				continue;
			}
			return i;
		}
		return -1;
	}

	/** Handles a pointer release; delegates to handleTap. */
	@Override
	public boolean onPointerTapped(int x, int y) {
		return handleTap(x, y, 0.0f, 0.0f);
	}

	/**
	 * Processes a tap event: releases or cancels any active drag, filters taps,
	 * selects the tapped item, and fires it.
	 */
	boolean handleTap(int x, int y, float dx, float dy)
	{
		boolean handled = false;
		long now = System.currentTimeMillis();
		int dragDist = Math.abs(this.touchDownY - y);
		if(this.dragger != null)
		{
			// A drag is treated as a fling only if it has lasted longer than 100 ms and moved more
			// than 10px vertically. Anything shorter cancels the drag and is handled as a possible
			// tap.
			if(now - this.touchDownTime > 100L && dragDist > 10)
			{
				this.dragger.release(dy);
				return true;
			}
			this.dragger.cancel();
		}
		int total = this.countVisible();
		// With more than one row, movement beyond half the minimum row height is not a tap. A
		// single-row list ignores this distance limit.
		if(total <= 0 || total > 1 && dragDist > MenuItem5.getMinItemHeight() / 2)
		{
			return false;
		}
		int tapIndex = this.indexAt(x, y);
		boolean newTap = tapIndex != this.lastHitIndex;
		this.lastHitIndex = tapIndex;
		// A repeat tap on the same row always fires. A tap on a different row fires only if
		// dedupeTaps is off or the press was within 500 ms.
		if(!newTap || !this.dedupeTaps || now - this.touchDownTime <= 500L)
		{
			if(tapIndex < 0)
			{
				return false;
			}
			if(this.selectionListener == null)
			{
				CanvasEffects.hapticFeedback();
			}
			this.selectIndex(tapIndex, true);
			// Key code 8 is the fire key. It routes the tap through the same path as a key press.
			this.measure(8); // fire the selected item
			this.pressed = true;
			handled = true;
		}
		return handled;
	}

	// --- Drag-to-scroll handling ---

	/**
	 * Tracks pointer movement during a drag: computes the clamped offset and passes it
	 * to the active DragTracker, or starts one when the point is inside and not all items fit.
	 */
	@Override
	public boolean onPointerDragged(int x, int y)
	{
		// The drag offset is clamped to the range from -(totalLength - height) to 0. For a total
		// length of 300 and a height of 100, the offset is kept within -200..0.
		int offset = this.startOffset + (y - this.touchDownY);
		if(offset > 0)
		{
			offset = 0;
		}
		else
		{
			int maxOffset = this.getTotalLength() - this.getHeight();
			if(offset < maxOffset * -1)
			{
				offset = maxOffset * -1;
			}
		}
		boolean inBounds = this.containsPointWithHeight(x, y);
		if(this.dragger != null)
		{
			this.dragger.drag(offset, y);
		}
		else if(inBounds)
		{
			boolean atTop = this.isEdgeItem(0);
			boolean atBottom = this.isEdgeItem(this.countVisible() - 1);
			// A drag tracker is created only when some row is not fully visible. When every row
			// fits, dragging does nothing.
			if(!atTop || !atBottom)
			{
				this.dragger = new DragTracker(this);
				this.dragger.start(offset, y);
			}
		}
		return inBounds;
	}

	/**
	 * Handles initial pointer-down: cancels running drags, detects tap vs arrow hit,
	 * and starts scroll animation when an arrow is pressed.
	 */
	@Override
	public boolean onPointerPressed(int x, int y) {
		boolean consumed = true;
		this.touchDownTime = System.currentTimeMillis();
		this.touchDownX = x;
		this.touchDownY = y;
		this.startOffset = this.offsetY2;
		if(this.dragger != null)
		{
			this.dragger.cancel();
		}
		if(this.countVisible() <= 0)
		{
			return false;
		}
		// The pressed state is left unset while arrows are forced during animation, or if the
		// dragger survived cancel().
		if(this.alwaysShowArrows || this.dragger != null)
		{
			this.pressed = false;
		}
		else
		{
			this.pressed = true;
			int tapIndex = this.indexAt(x, y);
			if(tapIndex >= 0)
			{
				this.selectIndex(tapIndex, true);
				this.pressed = false;
			}
			else
			{
				int stride = 0;
				if(this.countVisible() >= 2)
				{
					float span = this.getVisibleChild(1).originY - this.getVisibleChild(0).originY;
					// The page size is the number of rows per viewport, rounded to nearest. A
					// 100px view with a 22px row spacing gives 5. It is at least 1.
					stride = (int)((float)this.getHeight() / span + 0.5f);
				}
				if(stride <= 0)
				{
					stride = 1;
				}
				if(this.startArrow.hitTest(x, y))
				{
					CanvasEffects.hapticFeedback();
					// Paging from an arrow first selects the edge row in view, then moves a full
					// page. Clamping stops it at the list ends.
					this.selectIndex(this.findFirstSelectable(), true);
					this.moveSelection(-stride, true);
					this.pressed = false;
				}
				else if(this.endArrow.hitTest(x, y))
				{
					CanvasEffects.hapticFeedback();
					this.selectIndex(this.findLastSelectable(), true);
					this.moveSelection(stride, true);
					this.pressed = false;
				}
				else
				{
					consumed = false;
				}
			}
		}
		return consumed;
	}

	// --- Selection management ---

	/** Sets the handler that receives item events not consumed by a callback payload. */
	public void setSelectionListener(EventHandler target)
	{
		this.selectionListener = target;
	}

	/**
	 * Moves the currently selected index by `steps`, clamping at the ends when
	 * `clamp` is true and wrapping around otherwise. Calls animateToIndex to
	 * smooth-scroll to the aligned position. Returns true if the index wrapped.
	 */
	private boolean moveSelection(int steps, boolean clamp)
	{
		boolean wrapped = false;
		if(this.countVisible() > 0)
		{
			// selectedIndex is updated before clamping. selectIndex then overwrites it with the
			// clamped or wrapped value.
			this.selectedIndex += steps;
			int newIndex = this.selectedIndex;
			if(steps > 0 && newIndex >= this.countVisible())
			{
				if(clamp)
				{
					newIndex = this.countVisible() - 1;
				}
				else
				{
					newIndex = 0;
					wrapped = true;
				}
			}
			if(steps < 0 && newIndex < 0)
			{
				if(clamp)
				{
					newIndex = 0;
				}
				else
				{
					newIndex = this.countVisible() - 1;
					wrapped = true;
				}
			}
			this.selectIndex(newIndex, true);
			if(this.isEdgeItem(this.selectedIndex))
			{
				return wrapped;
			}
			boolean goingUp = steps < 0;
			int target = this.selectedIndex;
			if(wrapped)
			{
				// After a wrap the scroll direction is reversed. Wrapping to index 0 aligns that
				// row to the top, not the bottom.
				goingUp = !goingUp;
			}
			this.animateToIndex(this.offsetToItem(target, goingUp));
		}
		return wrapped;
	}

	// --- Item management ---

	/** Removes all children and resets layout tracking state. */
	@Override
	public void clearChildren()
	{
		super.clearChildren();
		this.selectedIndex = -1;
		this.nextOffset = 0;
		this.itemThickness = 0;
		this.offsetY2 = 0;
	}

	/** Passes the item to removeChild, relays out, and shifts the scroll offset by its height, clamped at zero. */
	public void addItem(ListItem entry) {
		super.removeChild(entry);
		this.relayout();
		// The scroll offset stays at 0 or below. Shifting by the row height is capped so it never
		// scrolls past the top.
		this.offsetY2 += entry.getHeight();
		if(this.offsetY2 > 0)
		{
			this.offsetY2 = 0;
		}
	}

	/** Adds an item at the end of the list. */
	public void appendItem(ListItem entry) {
		this.addItem(entry, defaultGap);
	}

	/** Adds an item with the specified gap after it. */
	public void addItem(ListItem entry, int gap) {
		this.addItem(entry, gap, false);
	}

	/** Adds an item, optionally prepending it to the start of the list with the given gap. */
	public void addItem(ListItem entry, int gap, boolean prepend) {
		super.insertChild(entry, prepend);
		// A prepend into an empty list becomes a plain append, so the existing-sibling shift is
		// skipped.
		if(this.countVisible() == 1 && prepend)
		{
			prepend = false;
		}
		// The gap is raised to at least MenuItem5.supportsIcons(), so the row spacing never falls
		// below the gap assumed by getItemStride.
		if(gap < MenuItem5.supportsIcons())
		{
			gap = MenuItem5.supportsIcons();
		}
		entry.parentView = this;
		if(this.itemMargin != 0)
		{
			entry.width = this.itemMargin;
		}
		if(prepend)
		{
			entry.originY = 0;
			// Every existing row is shifted down by the new row's height plus the gap, so the new
			// row can occupy originY 0.
			for(int i = 1; i < this.countVisible(); i++)
			{
				ListItem sibling = this.getVisibleChild(i);
				sibling.originY += entry.height + gap;
			}
			this.selectIndex(0, true);
		}
		else
		{
			entry.originY = this.nextOffset;
		}
		this.nextOffset += entry.height + gap;
		// The list height tracks the next append offset, which includes the trailing gap.
		this.height = this.nextOffset;
		if(this.selectedIndex < 0)
		{
			this.selectIndex(0, true);
		}
	}

	/** Convenience: create a MenuItem5 from label+image and append it to this list. */
	public void addEntry(BitmapImage image, String title, Object entry) {
		this.appendItem( new MenuItem5(image, title, entry));
	}

	/** Inserts the given MenuItem5 through insertChild, without the layout done by addItem. */
	public void addEntryObject(Object entry)
	{
		super.insertChild((MenuItem5)entry, this.countVisible() != 0);
	}

	/**
	 * Creates a MenuItem5 with optional icon and a [callback, data] payload, adds it
	 * with no gap (at the front when the list is not empty), and returns it.
	 */
	@Override
	public Object addEntry(String title, String iconName, String extra, Callback callback, Object data) {
		boolean prepend = this.countVisible() != 0;
		BitmapImage noIcon = null;
		if(MenuItem5.getMinItemHeight() < 12)
		{
			iconName = null;
		}
		MenuItem5 entry = new MenuItem5(iconName != null ? IconLoader.loadIconFallback(iconName) : noIcon, title, new Object[]{callback, data});
		this.addItem(entry, 0, prepend);
		return entry;
	}

	/** Runs a relayout pass. */
	@Override
	public void flush() {
		this.relayout();
	}

	/**
	 * Sets the current highlight index, focuses or unfocuses the item,
	 * and notifies handleEvent with active=false.
	 */
	public void selectIndex(int index, boolean focus) {
		if(this.countVisible() > 0)
		{
			ListItem child = this.getVisibleChild(index);
			if(child != null)
			{
				this.selectedIndex = index;
				if(focus)
				{
					this.setSelected(child);
				}
				else if(this.getSelected() == child)
				{
					this.setSelected(null);
				}
				this.handleEvent(false, child, this.selectedIndex);
			}
		}
	}

	/** Returns the currently highlighted item index. */
	public int getSelectedIndex()
	{
		return this.selectedIndex;
	}

	// --- Font handling ---

	/** Maps a list font to the font used for measuring its labels. */
	private Font mapStyle(Font f)
	{
		if(f == GameMain.fontPlainSmall)
		{
			f = GameMain.fontSmall;
		}
		else if(f == GameMain.fontBoldSmall)
		{
			f = GameMain.fontMedium;
		}
		else if(f == GameMain.fontItalicSmall)
		{
			f = GameMain.fontLarge;
		}
		return f;
	}

	/**
	 * Measures all visible items to find the longest text, determines the
	 * optimal font size, and assigns layout positions and heights.
	 * This is the core geometry pass called after adding/removing items.
	 */
	@Override
	public void relayout()
	{
		// Early exit if no items
		int total = this.countVisible();
		if(total <= 0)
		{
		} else {
			ViewHolderSource parent = this.getParent();
			Font font = null;
			if(parent != null)
			{
				font = parent.getView();
			}
			if(font == null)
			{
				font = this.fontStyle == null ? GameMain.fontItalicSmall : this.fontStyle;
			}

			// Variables to track measurements during iteration
			int maxTextWidth = 0, maxIconWidth = 0, maxIconHeight = 0;
			this.offsetY2 = 0;
			int iconOverhang = MenuItem5.supportsIcons();
			String longestLabel = "";
			MenuItem5 lastItem = null;

			// Calculate maximum available width based on screen size
			int dispW = GameMain.instance.currentScreen.getWidth2();
			int dispH = GameMain.instance.currentScreen.getHeight2();
			// The available width is 90% of the shorter screen side. For a 240x320 screen this is
			// 240 - 24 = 216.
			int maxAvail = dispW > dispH ? dispH - dispH / 10 : dispW - dispW / 10;

			// Map font to appropriate size for measurement
			Font mapped = mapStyle(font);

			// First pass: measure all items to find maximum text width and icon dimensions
			for(int i = 0; i < total; i++) {
				lastItem = ( MenuItem5)this.getVisibleChild(i);

				if(lastItem != null) {
					String label = lastItem.getLabel();

					if(label != null) {
						// Use cached width if available, otherwise measure
						int w;
						// The cached width in layoutIndex is reused only when the font is
						// unchanged. A value of -1 means not yet measured.
						if(this.fontStyle == font && lastItem.layoutIndex != -1) {
							w = lastItem.layoutIndex;
						} else {
							w = mapped.stringWidth(label);
							lastItem.layoutIndex = w;
						}

						if(w > maxTextWidth) {
							maxTextWidth = w;
							longestLabel = label;
						}
					}

					// Track maximum icon dimensions
					if(lastItem.icon != null) {
						int iw = lastItem.icon.getWidth();
						if(iw > maxIconWidth) {
							maxIconWidth = iw;
							maxIconHeight = lastItem.icon.getHeight();
						}
					}
				}
			}

			// Adjust font if text+icon exceeds available width
			if(maxTextWidth + maxIconWidth > maxAvail) {
				// The oversized label is re-measured in the medium bold face. When allowLongText
				// is set, the bold small font is chosen even if the text still overflows.
				maxTextWidth = GameMain.fontBoldMedium.stringWidth(longestLabel);

				if(this.allowLongText || maxTextWidth + maxIconWidth <= maxAvail) {
					font = GameMain.fontBoldSmall; // Bold small for long text
				} else {
					maxTextWidth = GameMain.fontPlainMedium.stringWidth(longestLabel);
					font = GameMain.fontPlainSmall; // Plain small for very long text
				}
			}

			this.fontStyle = font;

			// Determine if any item exceeds available width (for layout decisions)
			boolean needsWideLayout = maxTextWidth + maxIconWidth > maxAvail;

			// Calculate dimensions
			int layoutX = maxTextWidth + 10; // Label width plus padding
			int fontHeight = font.getHeight();
			int baseItemH = fontHeight > maxIconHeight ? fontHeight : maxIconHeight;

			// Ensure minimum item height
			if(baseItemH < MenuItem5.getMinItemHeight()) {
				baseItemH = MenuItem5.getMinItemHeight();
			}

			// Adjust layout x position based on itemMargin if set
			if(this.itemMargin > 0) {
				layoutX = this.itemMargin - maxIconWidth;
				if(layoutX < 0) layoutX = 10;
			}

			// Second pass: position all items and calculate total height
			int y = 0;
			MenuItem5 item = null;

			for(int i = 0; i < total; i++) {
				item = ( MenuItem5)this.getVisibleChild(i);

				if(item != null) {
					// Only relayout if position, font, or text changed
					if(item.originY != y || item.fontStyle != font || item.previousText != longestLabel) {
						item.originY = y;
						item.fontStyle = font;
						item.previousText = longestLabel;
						item.layout(layoutX, fontHeight, maxIconWidth, maxIconHeight, needsWideLayout);
					}
				}
				// Rows are spaced uniformly by the tallest of the font, the icon or the minimum
				// height, plus the gap. Heights from addItem are not used here.
				y += baseItemH + iconOverhang;
			}

			// Update parent view if font changed
			if(parent != null && parent.getView() != font) {
				parent.setView(font);
			}

			// Store final layout metrics in widget state
			if(item != null) {
				this.itemThickness = maxIconWidth;
				// The width comes from the last row only, so all rows are assumed to share one
				// width after layout.
				this.basePadding = item.width + 2;
				this.width = item.width + 2;
				this.nextOffset = item.originY + item.height + iconOverhang;
				this.height = this.nextOffset;
			}
		}
	}

	// --- Data accessors ---

	/** Returns the label string of the item at the given index. */
	public String getItemLabel(int index)
	{
		MenuItem5 item = ( MenuItem5)this.getVisibleChild(index);
		return item != null ? item.getLabel() : null;
	}

	/** Returns the data object associated with the item at the given index. */
	public Object getItemData(int index)
	{
		MenuItem5 item = ( MenuItem5)this.getVisibleChild(index);
		return item != null ? item.data : null;
	}

	/**
	 * Fires the selection event. When active, resolves callback bindings stored as
	 * Object[] payloads on MenuItem5 and invokes them via Callback.onResult().
	 */
	@Override
	public boolean handleEvent(boolean active, Object item, int index) {
		if(active && item instanceof MenuItem5)
		{
			MenuItem5 entry = ( MenuItem5)item;
			if(entry.data instanceof Object[])
			{
				Object[] payloads = ( Object[])entry.data;
				// Only a two-element payload whose first element is a Callback is invoked. Any
				// other data falls through to the selection listener.
				if(payloads.length == 2 && payloads[0] instanceof Callback)
				{
					(( Callback)payloads[0]).onResult(payloads[1]);
					return true;
				}
			}
		}
		if(this.selectionListener != null)
		{
			return this.selectionListener.handleEvent(active, item, index);
		}
		return false;
	}

	// --- Key/touch input ---

	/**
	 * Handles key input for up/down navigation and fire (select item).
	 * Delegates to arrow-key helpers and triggers handleEvent on fire.
	 *
	 * @return 1 if a fire key was handled, -1 otherwise
	 */
	@Override
	public int measure(int keyCode) {
		int result = -1;
		if(this.countVisible() > 0)
		{
			// Keys are ignored while a snap animation runs, so selection cannot move mid-scroll.
			if(this.alwaysShowArrows)
			{
				// bail -- key events ignored while alwaysShowArrows is set
			}
			else
			{
				switch(keyCode)
				{
					case 1: // move up
					{
						this.moveSelectionUp();
						break;
					}
					case 6: // move down
					{
						this.moveSelectionDown();
						break;
					}
					case 8: // fire
					{
						if(this.handleEvent(true, this.getVisibleChild(this.getSelectedIndex()), this.getSelectedIndex()))
						{
							result = 1;
						}
						break;
					}
				}
			}
		}
		return result;
	}
}
