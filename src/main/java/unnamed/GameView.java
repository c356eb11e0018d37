/*
 * SurfaceView that paints either the current TweenAnimation (screen) or, when none is alive, its
 * CanvasLayer into the surface holder. The surface callbacks set surfaceReady, and paintRect then
 * locks the whole surface or a dirty rectangle, calls onDraw and posts the canvas. Redraw and
 * screen requests from other code are posted to the UI thread through GameMain.runOnUi as this
 * object, DispatchTask or InvalidateTask. New screens pass from startScreen to TaskExecutor as a
 * PostTask, which installs the animation read by onDraw. drawFrame and invalidateArea do nothing
 * until ScreenManager.instance and its uiThread exist.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.midlet.MIDlet;

public class GameView extends SurfaceView implements SurfaceHolder.Callback, ValueHolder,
		Runnable, Viewport {
	/**
	 * Set in the constructor to the most recently built view.
	 */
	public static GameView instance;
	public boolean surfaceReady;
	/**
	 * Re-entry guard for paintRect; requestRedraw also checks it to avoid posting while a paint is
	 * running.
	 */
	boolean drawing;

	private CanvasPainter graphics;
	/**
	 * Installed or cleared by PostTask; while alive it replaces layer rendering in onDraw.
	 */
	TweenAnimation screen;

	int frameCount = 0;
	private SurfaceHolder holder;
	private CanvasLayer layer;

	/**
	 * A null argument stops the running animation first; in both cases a PostTask is queued under
	 * key 1111.
	 */
	void startScreen(Object a) {
		if (a == null)
			stopAnimation();
		TaskExecutor.executeOnKey(new PostTask(this, a, this), 1111);

	}

	public GameView(CanvasLayer layer) {
		super(MIDlet.a());
		holder = getHolder();
		holder.addCallback(this);

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);

		this.layer = layer;
		// The layer is attached before the static instance is published.
		layer.attachTo(this);
		instance = this;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		this.holder.addCallback(this);
		this.surfaceReady = true;
		// Paints at once so the new surface is not left blank.
		paintRect(null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The callback is re-registered only when a different holder arrives.
		if (this.holder != holder) {
			this.holder = holder;
			this.holder.addCallback(this);
		}
		this.surfaceReady = true;
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	boolean handleKey(int i) {
		return false;
	}

	public void paintRect(Rect r) {
		// Skips silently, with no retry, when a paint is in progress, the surface is not ready or
		// the view is hidden.
		if (!drawing && surfaceReady && isShown()) {
			drawing = true;
			Canvas canvas = null;
			try {
				// A null rectangle locks and repaints the whole surface.
				if (r != null)
					canvas = holder.lockCanvas(r);
				else
					canvas = holder.lockCanvas();
				if (canvas != null)
					onDraw(canvas);
			} finally {
				// do this in a finally so that if an
				// exception is thrown
				// during the above, we don't leave the
				// Surface in an
				// inconsistent state
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
				// Cleared in the finally block so an exception in onDraw does not block every
				// later paint.
				drawing = false;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// One CanvasPainter is reused, repointed at each newly locked canvas and the current view
		// size.
		if (graphics == null) {
			graphics = new CanvasPainter(canvas, this.getWidth(),
					this.getHeight());
		} else {
			graphics.canvas = canvas;
			graphics.width = this.getWidth();
			graphics.height = this.getHeight();
		}
		graphics.setColor(0xffffff);
		// If advance() succeeds the animation draws itself; otherwise the Runnable returned by
		// tick is queued under key 1111. Either way the layer is not rendered.
		if (screen != null && screen.alive) {
			if (screen.advance())
				screen.update(graphics);
			else
				TaskExecutor.executeOnKey(screen.tick(graphics),
						1111);
			return;
		}
		render(graphics);
	}

	public void drawFrame() {
		if (ScreenManager.instance == null
				|| ScreenManager.instance.uiThread == null)
			return;
		// Resets the clip to the full view so a previous dirty rectangle does not limit later
		// drawing.
		if (graphics != null) {
			graphics.clip.left = 0;
			graphics.clip.top = 0;
			graphics.clip.right = this.getWidth();
			graphics.clip.bottom = this.getHeight();
		}
		paintRect(null);
	}

	public void invalidateArea(int x, int y, int w2, int h2) {
		if (ScreenManager.instance == null
				|| ScreenManager.instance.uiThread == null)
			return;
		// w and h become the right and bottom edges, clamped to the view; for example x=100,
		// w2=300 on a 320-wide view gives right edge 320. The left and top edges are not clamped.
		int w = x + w2;
		int h = y + h2;
		if (w > getWidth())
			w = getWidth();
		if (h > getHeight())
			h = getHeight();
		if (graphics != null) {
			graphics.clip.left = x;
			graphics.clip.top = y;
			graphics.clip.right = w;
			graphics.clip.bottom = h;
		}
		// The clip rectangle doubles as the dirty region for lockCanvas; without a painter the
		// whole surface is locked.
		paintRect(graphics != null ? graphics.clip : null);
	}

	@Override
	public String toString() {
		return "2DPainter";
	}

	public void render(CanvasPainter g2) {
		layer.render(g2);

	}

	@Override
	public int getValue() {
		return layer.getValue();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void dispatch(Object a, Screen target) {
		// The target screen is ignored.
		postScreen(a);
	}

	@Override
	public void postScreen(Object a) {
		GameMain.runOnUi(new DispatchTask(this, a));
	}

	@Override
	public void stopAnimation() {
		TweenAnimation current = this.screen;
		if (current != null)
			current.stop();

	}

	@Override
	public boolean isAnimating() {
		TweenAnimation current = this.screen;
		// An animation that is alive but has stopRendering set does not count as animating.
		return current != null && current.alive && !current.stopRendering;
	}

	@Override
	public void run() {
		drawFrame();
	}

	public void requestRedraw() {
		// Posts this view to the UI thread; its run method calls drawFrame.
		if (!drawing)
			GameMain.runOnUi(this);
	}

	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public int getViewWidth() {
		return getWidth();
	}

	@Override
	public int getViewHeight() {
		return getHeight();

	}

	@Override
	public void redraw() {
		drawFrame();

	}

	@Override
	public void requestRedrawIfIdle() {
		if (!this.isAnimating())
			requestRedraw();
	}

	@Override
	public void invalidateRect(int x, int y, int width, int height) {
		// Area invalidation is dropped while an animation is drawing.
		if (!this.isAnimating())
			GameMain.runOnUi(new InvalidateTask(this, x, y, width, height));
	}

	@Override
	public void refreshIfIdle() {
		if (!this.isAnimating())
			drawFrame();
	}
	
	
}
