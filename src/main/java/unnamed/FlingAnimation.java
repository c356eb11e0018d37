package unnamed;

/**
 * Animation that scrolls a WheelList to a target offset.
 */
class FlingAnimation extends TweenAnimation
{
	final WheelList picker;
	final Interpolator interpolator; // Maps animation progress to a scroll offset
	/**
	 * When set, the base frame is drawn each frame and the list's outer stroke is skipped.
	 */
	final boolean finishOnDone; // When set, the base frame is drawn under the list each frame
	final WheelList listView; // The WheelList being manipulated during this animation

	FlingAnimation(WheelList picker, int x, int y, int w, int h, int type, int fps, int duration, int overscroll, boolean cacheFrame, Interpolator interpolator, boolean finishOnDone, WheelList listView)
	{
		super(x, y, w, h, type, fps, duration, overscroll, cacheFrame);
		this.picker = picker;
		this.interpolator = interpolator;
		this.finishOnDone = finishOnDone;
		this.listView = listView;
	}

	/**
	 * Draws one frame of the animation.
	 * Interpolates the scroll offset, then draws the list; when finishOnDone
	 * is set the base frame is drawn first and the list's outer stroke is skipped.
	 */
	@Override
	public void drawFrame(CanvasPainter ribbon)
	{
		int scrollY;
		// Arrows are forced on every frame, so input and arrow visibility stay locked during the
		// scroll.
		this.picker.alwaysShowArrows = true;
		double t = this.getProgress();
		scrollY = this.interpolator.interpolate(t);
		// The interpolated offset is written straight into the list before drawing, so the list
		// renders at the in-between position.
		this.picker.offsetY2 = scrollY;
		if(this.finishOnDone)
		{
			super.drawFrame(ribbon);
			this.listView.drawContents(this.posX, this.posY, ribbon, false);
		}
		else
		{
			this.listView.drawContents(this.posX, this.posY, ribbon, true);
		}
	}

	/** Makes the list visible and keeps alwaysShowArrows set. */
	@Override
	public void onFrameEnd(CanvasPainter p)
	{
		this.listView.setVisible(true);
		this.picker.alwaysShowArrows = true;
	}

	/**
	 * Reuses the WheelList's cached drag-source image as the animation frame.
	 * Otherwise falls back to the base implementation and hides the list.
	 */
	@Override
	public CanvasPainter createFrame()
	{
		CanvasPainter g;
		if(this.listView.dragSource != null)
		{
			// The cached snapshot stands in as the frame, so the list is not hidden. The fallback
			// path hides it while the frame is captured.
			this.frame = this.listView.dragSource;
			this.drawOnly = false;
			g = null;
		}
		else
		{
			g = super.createFrame();
			this.listView.setVisible(false);
		}
		return g;
	}

	/** Like createFrame(), but sets drawOnly when reusing the cached image and passes the coordinates to the parent class. */
	@Override
	public CanvasPainter createFrame(int dx, int dy)
	{
		CanvasPainter g;
		if(this.listView.dragSource != null)
		{
			this.frame = this.listView.dragSource;
			this.drawOnly = true;
			g = null;
		}
		else
		{
			g = super.createFrame(dx, dy);
			this.listView.setVisible(false);
		}
		return g;
	}

	/**
	 * Stores the current frame as the list's drag-source image, runs the
	 * parent reset(), then clears alwaysShowArrows and makes the list visible.
	 */
	@Override
	public Runnable reset()
	{
		// The frame is kept as the list's snapshot for the next snap. alwaysShowArrows is then
		// cleared, which re-enables key and pointer input.
		this.listView.dragSource = this.frame;
		Runnable ret = super.reset();
		this.picker.alwaysShowArrows = false;
		this.listView.setVisible(true);
		return ret;
	}
}
