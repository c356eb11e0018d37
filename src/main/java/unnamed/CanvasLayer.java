package unnamed;

/**
 * A screen layer drawn on a Viewport: ComponentScreen lists its layers and passes them paint, key,
 * pointer and two-pointer region events by priority; a GameView renders one layer.
 * <p>
 * Subclasses paint in paint and take input through the hooks onTouchDown/Move/Up (one pointer),
 * onDragStart/Move/End (two pointers), onKeyPressed/Released (key codes) and onKeyDown (game
 * actions of the tap zones). A hook returns true when it claims the event.
 */
public abstract class CanvasLayer implements Screen {

	/** The view this layer is drawn on, set by attachTo. */
	protected Viewport owner;

	/** The dialog (an animation) shown on this layer, null when none. */
	private Object dialog;

	private boolean shown;

	public void attachTo(Viewport view) {
		this.owner = view;
	}

	public Viewport getOwner() {
		return this.owner;
	}

	// ---- size ----

	/** Width of the view, or of the current screen before the layer is attached. */
	@Override
	public int getWidth() {
		return this.owner != null ? this.owner.getViewWidth() : GameMain.getInstance().getScreenWidth();
	}

	@Override
	public int getHeight() {
		return this.owner != null ? this.owner.getViewHeight() : GameMain.getInstance().getScreenHeight();
	}

	/** Called when the view's size changed. */
	public void resize() {
	}

	@Override
	public void relayout() {
		resize();
	}

	// ---- showing ----

	/**
	 * Shows this layer on the current screen and repaints it.
	 */
	public void update() {
		ComponentScreen screen = GameMain.getInstance().currentScreen;
		if (screen != null && !screen.containsItem(this))
			screen.addItem(this);
		this.shown = true;
		requestRepaint();
	}

	/**
	 * Takes this layer off its screen.
	 */
	public void dismiss() {
		this.shown = false;
		if (this.owner instanceof ComponentScreen)
			((ComponentScreen) this.owner).removeItem(this);
		requestRepaint();
	}

	public boolean isShown() {
		return this.shown;
	}

	/** True while this layer is on screen. */
	public boolean isPlaying() {
		return this.shown;
	}

	public void activate() {
		onActivate();
	}

	protected void onActivate() {
	}

	public void deactivate() {
	}

	// ---- painting ----

	/** GameView's entry. */
	public void render(CanvasPainter g) {
		drawLayer(g);
	}

	/** ComponentScreen's entry. */
	public void drawLayer(CanvasPainter g) {
		paint(g);
	}

	public abstract void paint(CanvasPainter g);

	public void requestRepaint() {
		if (this.owner != null)
			this.owner.redraw();
	}

	@Override
	public void refreshView() {
		requestRepaint();
	}

	public void invalidateArea(int x, int y, int w, int h) {
		if (this.owner != null)
			this.owner.invalidateRect(x, y, w, h);
	}

	// ---- dialogs ----

	/** Shows the dialog over this layer; the layers above this one are drawn over it. */
	@Override
	public void showDialog(Object item) {
		this.dialog = item;
		if (this.owner != null)
			this.owner.dispatch(item, this);
	}

	@Override
	public void dismissDialog() {
		this.dialog = null;
		if (this.owner != null)
			this.owner.postScreen(null);
		requestRepaint();
	}

	@Override
	public Object getLayerValue() {
		return this.dialog;
	}

	// ---- input: the view's events to the hooks ----

	/** Speed of the last fling on the view, in pixels per second. */
	public float getVelocityX() {
		return this.owner instanceof BaseView ? ((BaseView) this.owner).velocityX : 0.0F;
	}

	public float getVelocityY() {
		return this.owner instanceof BaseView ? ((BaseView) this.owner).velocityY : 0.0F;
	}

	/** J2ME game action of a key code: 1 up, 6 down, 2 left, 5 right, 8 fire, 0 none. */
	public int toGameAction(int key) {
		return BaseView.toGameAction(key);
	}

	@Override
	public boolean onPointerPressed(int x, int y) {
		return onTouchDown(x, y);
	}

	@Override
	public boolean onPointerDragged(int x, int y) {
		return onTouchMove(x, y);
	}

	@Override
	public boolean onPointerReleased(int x, int y) {
		return onTouchUp(x, y);
	}

	/** Second pointer down. */
	@Override
	public boolean onRegionPressed(int x1, int y1, int x2, int y2) {
		return onDragStart(x1, y1, x2, y2);
	}

	/** Both pointers moving. */
	@Override
	public boolean onRegionReleased(int x1, int y1, int x2, int y2) {
		return onDragMove(x1, y1, x2, y2);
	}

	/** End of the two-pointer gesture. */
	@Override
	public boolean onRegionDragged(int x1, int y1, int x2, int y2) {
		return onDragEnd(x1, y1, x2, y2);
	}

	@Override
	public boolean onGameActionPressed(int key) {
		return onKeyPressed(key);
	}

	@Override
	public boolean onGameActionReleased(int key) {
		return onKeyReleased(key);
	}

	public boolean onTouchDown(int x, int y) {
		return false;
	}

	public boolean onTouchMove(int x, int y) {
		return false;
	}

	public boolean onTouchUp(int x, int y) {
		return false;
	}

	public boolean onDragStart(int x1, int y1, int x2, int y2) {
		return false;
	}

	public boolean onDragMove(int x1, int y1, int x2, int y2) {
		return false;
	}

	public boolean onDragEnd(int x1, int y1, int x2, int y2) {
		return false;
	}

	public boolean onKeyPressed(int key) {
		return false;
	}

	public boolean onKeyReleased(int key) {
		return false;
	}

	/** A game action from a tap zone of the view. */
	@Override
	public boolean onKeyDown(int action) {
		return false;
	}

	/** Layers over the map (priority 0) get the events first. */
	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public boolean hasValue() {
		return false;
	}

	@Override
	public int getValue() {
		return 0;
	}
}
