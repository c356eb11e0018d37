package unnamed;

/**
 * Screen layer that drives a map: it remembers where the current pointer gesture started, turns
 * tap-zone game actions into onKeyAction and a view size change into onSizeChanged, and runs
 * animations on its view.
 */
public abstract class Controller extends CanvasLayer {

	/** Start point of the current one-pointer gesture. */
	protected final Pointer pointer = new Pointer();

	public static class Pointer {
		public int startX;
		public int startY;
	}

	/** Makes sure the app's display exists, so the layer can size itself before it is shown. */
	protected void initDisplay() {
		GameMain.getDisplay();
	}

	/** True while the view this layer is drawn on is not on screen. */
	protected boolean isSuspended() {
		return owner != null && !owner.isShown();
	}

	@Override
	public void render(CanvasPainter g) {
		drawIfAllowed(g);
	}

	public void drawIfAllowed(CanvasPainter canvas) {
		drawLayer(canvas);
	}

	@Override
	public void paint(CanvasPainter g) {
	}

	/** Paints at once, without waiting for the view's next frame. */
	public void repaintNow() {
		if (owner != null)
			owner.refreshIfIdle();
	}

	/**
	 * Runs the animation over the layers below this one; it draws this layer itself, and the view
	 * draws the layer again once it has ended.
	 */
	public void startAnimation(TweenAnimation animation) {
		if (owner != null)
			owner.dispatch(animation, this);
	}

	public void stopAnimation() {
		if (owner != null)
			owner.stopAnimation();
	}

	@Override
	public boolean onPointerPressed(int x, int y) {
		pointer.startX = x;
		pointer.startY = y;
		return super.onPointerPressed(x, y);
	}

	@Override
	public boolean onKeyDown(int action) {
		return onKeyAction(action);
	}

	/** A game action from a tap zone of the view. */
	public boolean onKeyAction(int action) {
		return false;
	}

	@Override
	public void resize() {
		onSizeChanged();
	}

	public void onSizeChanged() {
	}
}
