package unnamed;

import android.os.Looper;

/**
 * A timed animation in a rectangle of a Viewport. When it is attached (setListener) the view's
 * content is painted into a base frame (nextFrame, initFrame); every paint of the view then calls
 * update, which draws the next frame (drawFrame) until the duration has passed, and the end hands
 * back the Runnable of reset.
 * <p>
 * The type is the mode of the animation: 1 a running dialog, 2 a timed move, 3 one that follows
 * the pointer and lives until it is switched to another mode.
 */
public abstract class TweenAnimation {

	public int left;
	public int top;
	public int width;
	public int height;

	/** Where the animated content is drawn: the top left corner of the rectangle. */
	public int posX;
	public int posY;

	/** Time between two frames in milliseconds. */
	protected int interval;

	protected int duration;

	public int type;

	protected boolean modal;

	private long startTime;

	private long frameTime;

	public boolean alive;

	/** Set when the duration has passed. */
	public boolean finished;

	/** Set by stop. */
	public boolean stopped;

	public boolean released;

	public boolean active;

	/** Set up and ready to be started. */
	public boolean ready;

	/** Starts over when the duration has passed instead of ending. */
	public boolean looping;

	public boolean repeating;

	public boolean keepAlive;

	public boolean cached;

	/** The layers above the dialog's layer are drawn over the animation. */
	public boolean overlayLayers;

	public boolean needsLayout;

	public boolean stopRendering;

	/** Clears the rectangle before each frame. */
	public boolean clearBackground = true;

	/** The frame was taken from elsewhere and is only drawn. */
	public boolean drawOnly;

	/** False for an animation that also draws outside its rectangle. */
	public boolean clipToBounds = true;

	/** Frames drawn since the count was last cleared. */
	public int repeatCount;

	/** The view's content under the animation, drawn by drawFrame. */
	protected BitmapImage frame;

	private int frameX;
	private int frameY;

	protected Viewport listener;

	/**
	 * @param interval time between frames in milliseconds
	 * @param duration length in milliseconds
	 * @param type     the mode
	 * @param modal    whether it takes the input of the view while it runs
	 */
	public TweenAnimation(int x, int y, int w, int h, int interval, int duration, int type, boolean modal) {
		this.left = this.posX = x;
		this.top = this.posY = y;
		this.width = w;
		this.height = h;
		this.interval = interval;
		this.duration = duration;
		this.type = type;
		this.modal = modal;
		this.startTime = this.frameTime = currentTime();
	}

	/**
	 * A modal animation that starts after a delay.
	 */
	public TweenAnimation(int x, int y, int w, int h, int delay, int interval, int duration, int type, boolean cached) {
		this(x, y, w, h, interval, duration, type, true);
		this.cached = cached;
		this.startTime += delay;
	}

	/**
	 * A modal animation of the given number of frames, 30 ms apart.
	 */
	public TweenAnimation(int x, int y, int w, int h, int frames) {
		this(x, y, w, h, 30, frames * 30, 0, true);
	}

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	/** Time of the current frame. */
	public long getCreatedTime() {
		return this.frameTime;
	}

	/** Share of the duration that has passed, 0 to 1. */
	public double getProgress() {
		if (this.duration <= 0)
			return 1.0;
		double p = (double) (this.frameTime - this.startTime) / this.duration;
		return p < 0.0 ? 0.0 : p > 1.0 ? 1.0 : p;
	}

	/** Frames left until the duration has passed. */
	public int remainingTime() {
		long left = this.startTime + this.duration - this.frameTime;
		return left > 0 ? (int) (left / (this.interval > 0 ? this.interval : 1)) : 0;
	}

	/** Eases 0..1 out; past the end it gives -1. */
	public float easeOut(float t) {
		if (t > 1.0F)
			return -1.0F;
		if (t < 0.0F)
			return 0.0F;
		float r = 1.0F - t;
		return 1.0F - r * r * r;
	}

	public float interpolate(float t) {
		return easeOut(t);
	}

	/**
	 * Starts the animation again with a new duration and mode.
	 */
	public void setDuration(int duration, int type) {
		this.duration = duration;
		this.type = type;
		this.startTime = this.frameTime = currentTime();
		this.finished = false;
		this.alive = true;
	}

	// ---- state ----

	/** Attaches the animation to the view that draws it and starts it. */
	public void setListener(Viewport view) {
		this.listener = view;
		long delay = this.startTime - this.frameTime;
		this.startTime = this.frameTime = currentTime();
		if (delay > 0)
			this.startTime += delay;
		this.alive = true;
		this.finished = false;
		this.stopped = false;
	}

	public boolean isAlive() {
		return this.alive;
	}

	public boolean isModal() {
		return this.modal;
	}

	public boolean isNotFinished() {
		return !this.finished;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getY() {
		return this.top;
	}

	public void stop() {
		this.alive = false;
		this.stopped = true;
	}

	/**
	 * Moves the clock on; false once the duration has passed.
	 */
	public boolean advance() {
		this.frameTime = currentTime();
		if (!this.alive)
			return false;
		if (this.frameTime - this.startTime >= this.duration) {
			if (this.looping) {
				this.startTime = this.frameTime;
				return true;
			}
			this.alive = false;
			this.finished = true;
			return false;
		}
		return true;
	}

	/**
	 * Called when the animation has ended; the Runnable it returns runs on the UI thread.
	 */
	public Runnable reset() {
		this.alive = false;
		return null;
	}

	// ---- frames ----

	/** A painter on a new base frame of the whole view. */
	public CanvasPainter nextFrame() {
		return createFrame();
	}

	public CanvasPainter createFrame() {
		return createFrame(0, 0);
	}

	/** A base frame of the view from (x, y) to its bottom right corner. */
	public CanvasPainter createFrame(int x, int y) {
		int w = this.listener != null ? this.listener.getViewWidth() : this.left + this.width;
		int h = this.listener != null ? this.listener.getViewHeight() : this.top + this.height;
		if (w - x <= 0 || h - y <= 0)
			return null;
		this.frame = BitmapImage.createImage(w - x, h - y);
		this.frameX = x;
		this.frameY = y;
		CanvasPainter g = this.frame.getCanvas();
		g.translate(-x, -y);
		return g;
	}

	/** The view has been painted into the base frame. */
	public void initFrame(CanvasPainter g) {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		onFrameEnd(g);
		onClose(g);
	}

	public void onFrameEnd(CanvasPainter g) {
	}

	public void onClose(CanvasPainter g) {
	}

	protected boolean canDraw() {
		return true;
	}

	/** Draws the base frame. */
	public void drawFrame(CanvasPainter g) {
		if (this.frame != null && canDraw())
			g.drawImageAnchored(this.frame, this.frameX, this.frameY, 20);
	}

	/**
	 * Draws the next frame; at the end it hands back the Runnable of reset.
	 */
	public Runnable update(CanvasPainter g) {
		if (!advance())
			return tick(g);
		if (this.clearBackground) {
			g.setColor(0xffffff);
			g.fillRect(this.left, this.top, this.width, this.height);
		}
		drawFrame(g);
		this.repeatCount++;
		if (!this.alive)
			return end();
		if (this.listener != null)
			this.listener.redraw();
		return null;
	}

	/** Draws the last frame and ends the animation. */
	public Runnable tick(CanvasPainter g) {
		drawFrame(g);
		return end();
	}

	private Runnable end() {
		this.alive = false;
		Runnable action = reset();
		if (this.listener != null)
			this.listener.redraw();
		return action;
	}

	/**
	 * Has the view draw the next frame; off the UI thread it then waits one frame interval.
	 */
	public void run() {
		if (this.listener != null)
			this.listener.redraw();
		if (Looper.myLooper() != Looper.getMainLooper()) {
			try {
				Thread.sleep(this.interval);
			} catch (InterruptedException e) {
				this.alive = false;
			}
		}
	}

	// ---- input while the animation runs ----

	public boolean onKeyDown(int action) {
		return handleKey(action);
	}

	protected boolean handleKey(int action) {
		return false;
	}

	public void onPointerPressed(int x, int y) {
		onPress(x, y);
	}

	public void onPointerDragged(int x, int y) {
		onDrag(x, y);
	}

	public void onPointerReleased(int x, int y) {
		onRelease(x, y);
	}

	protected void onPress(int x, int y) {
	}

	protected void onDrag(int x, int y) {
	}

	protected void onRelease(int x, int y) {
	}

	/** Second pointer down. */
	public void onRegionPressed(int x1, int y1, int x2, int y2) {
		beginTouch(x1, y1, x2, y2);
	}

	/** End of the two-pointer gesture. */
	public void onRegionDragged(int x1, int y1, int x2, int y2) {
		endTouch(x1, y1, x2, y2);
	}

	public void beginTouch(int x0, int y0, int x1, int y1) {
	}

	public void updateTouch(int x0, int y0, int x1, int y1) {
	}

	public void endTouch(int x0, int y0, int x1, int y1) {
	}
}
