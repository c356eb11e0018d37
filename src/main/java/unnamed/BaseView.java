package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Android View that plays the part of a J2ME Canvas: it paints through a CanvasPainter, turns
 * Android keys into J2ME key codes, takes the pointer and two-pointer region callbacks from the
 * touch listeners of its OverlayPanel, and keeps the commands of the screen.
 * <p>
 * The Viewport methods map onto the canvas names (setScreen, hasActiveScreen, getWidth2 ...) that
 * ComponentScreen overrides.
 */
public abstract class BaseView extends View implements Displayable {

	/** Fed every touch by the touch listeners; a fling leaves its speed in velocityX/Y. */
	public GestureDetector gestureDetector;

	/** Speed of the last fling in pixels per second; the touch listeners zero it on each press. */
	public float velocityX;

	public float velocityY;

	/** Time of the last pointer move, set by the touch listeners. */
	public long lastEventTime;

	protected Display display;

	private final Vector menuItems = new Vector();

	private MenuActionListener menuListener;

	private boolean fullScreen;

	private boolean repaintPending;

	private CanvasPainter painter;

	private OverlayPanel panel;

	/** The busy label drawn over the top of the canvas, null when none. */
	private NamedValue label;

	protected BaseView() {
		super(MIDlet.a());
		setFocusable(true);
		setFocusableInTouchMode(true);
		this.display = ((WindowManager) MIDlet.a().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		// The main looper lets a view be built off the UI thread.
		this.gestureDetector = new GestureDetector(MIDlet.a(), new FlingListener(this),
				new Handler(Looper.getMainLooper()));
	}

	/**
	 * Records the speed of a fling for the pointer release that follows it.
	 */
	static final class FlingListener extends GestureDetector.SimpleOnGestureListener {
		final BaseView view;

		FlingListener(BaseView view) {
			this.view = view;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
			this.view.velocityX = vx;
			this.view.velocityY = vy;
			return true;
		}
	}

	// ---- J2ME Canvas ----

	/**
	 * Full screen hides the status bar of the activity.
	 */
	public void setFullScreen(final boolean full) {
		this.fullScreen = full;
		MIDlet.a().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MIDlet.a().getWindow().setFlags(full ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	/**
	 * Adds a command; Back and Menu keys run the commands through the listener.
	 */
	public void addMenuItem(MenuItem2 item) {
		if (!this.menuItems.contains(item))
			this.menuItems.addElement(item);
	}

	protected abstract void paint(CanvasPainter g);

	protected void onGameActionPressed(int key) {
	}

	protected void onGameActionReleased(int key) {
	}

	protected void onPointerPressed(int x, int y) {
	}

	protected void onPointerReleased(int x, int y) {
	}

	protected void onPointerDragged(int x, int y) {
	}

	/** Second pointer down: the region runs from (x1,y1) to (x2,y2). */
	protected void onRegionPressed(int x1, int y1, int x2, int y2) {
	}

	/** Second pointer up, the end of a region gesture. */
	protected void onRegionDragged(int x1, int y1, int x2, int y2) {
	}

	/** Both pointers moving. */
	protected void onRegionReleased(int x1, int y1, int x2, int y2) {
	}

	public void onResize(int w, int h) {
	}

	/**
	 * J2ME game action of a key code: 1 up, 6 down, 2 left, 5 right, 8 fire, 0 none.
	 */
	public static int toGameAction(int key) {
		switch (key) {
		case -1:
		case '2':
			return 1;
		case -2:
		case '8':
			return 6;
		case -3:
		case '4':
			return 2;
		case -4:
		case '6':
			return 5;
		case -5:
		case '5':
			return 8;
		default:
			return 0;
		}
	}

	/**
	 * J2ME key code of an Android key: -1..-4 up, down, left, right, -5 select, -6 and -7 the soft
	 * keys (menu, back), -8 clear, else the character.
	 */
	private static int toKeyCode(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			return -5;
		case KeyEvent.KEYCODE_MENU:
			return -6;
		case KeyEvent.KEYCODE_BACK:
			return -7;
		case KeyEvent.KEYCODE_DEL:
			return -8;
		default:
			int c = event.getUnicodeChar();
			return c != 0 ? c : -keyCode;
		}
	}

	/**
	 * The command for a soft key: Back takes the back command (type 2), Menu the first other one.
	 */
	private MenuItem2 commandFor(int key) {
		if (this.menuListener == null || this.fullScreen)
			return null;
		for (int i = 0; i < this.menuItems.size(); i++) {
			MenuItem2 item = (MenuItem2) this.menuItems.elementAt(i);
			if ((item.getType() == 2) == (key == -7))
				return item;
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int key = toKeyCode(keyCode, event);
		MenuItem2 command = key == -6 || key == -7 ? commandFor(key) : null;
		if (command != null)
			this.menuListener.onMenuAction(command, this);
		else
			onGameActionPressed(key);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		onGameActionReleased(toKeyCode(keyCode, event));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		this.repaintPending = false;
		if (this.painter == null)
			this.painter = new CanvasPainter(canvas, getWidth(), getHeight());
		else {
			this.painter.attachCanvas(canvas);
			this.painter.width = getWidth();
			this.painter.height = getHeight();
		}
		paint(this.painter);
		if (this.label != null) {
			Font font = Font.getDefault();
			this.painter.setFont(font);
			this.painter.setColor(0xffffff);
			this.painter.fillRect(0, 0, getWidth(), font.getHeight() + 4);
			this.painter.setColor(0);
			this.painter.drawText(this.label.getName(), getWidth() / 2, 2, 17);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		onResize(w, h);
	}

	/**
	 * The panel that shows this view: an OverlayPanel with this view in its viewport, whose touch
	 * listener passes the pointer events here.
	 */
	public View getActiveView() {
		if (this.panel == null)
			this.panel = new OverlayPanel();
		if (getParent() == null)
			this.panel.viewport.addView(this);
		return this.panel;
	}

	/** Android canvases draw with perspective matrices. */
	public boolean supportsPerspective() {
		return true;
	}

	// ---- repaint ----

	/** Asks for a repaint from any thread. */
	public void refresh() {
		this.repaintPending = true;
		postInvalidate();
	}

	public void forceRefresh() {
		refresh();
	}

	/** True from a repaint request until the next paint. */
	public boolean isRepaintPending() {
		return this.repaintPending;
	}

	// ---- screens shown over the canvas; ComponentScreen runs them ----

	public boolean hasCurrentItem() {
		return false;
	}

	public void setScreen(Object screen) {
	}

	public void setScreen(Object screen, Screen target) {
	}

	public boolean hasActiveScreen() {
		return false;
	}

	public void releaseScreens() {
	}

	public int getWidth2() {
		return getWidth();
	}

	public int getHeight2() {
		return getHeight();
	}

	// ---- Viewport ----

	public void dispatch(Object data, Screen target) {
		setScreen(data, target);
	}

	public void postScreen(Object data) {
		setScreen(data);
	}

	public void invalidateRect(int x, int y, int w, int h) {
		if (!isAnimating()) {
			this.repaintPending = true;
			postInvalidate(x, y, x + w, y + h);
		}
	}

	public void requestRedrawIfIdle() {
		if (!isAnimating())
			refresh();
	}

	public void refreshIfIdle() {
		if (!isAnimating())
			refresh();
	}

	/** The canvas keeps no pixels between paints, so animations draw their base frame. */
	public boolean isReady() {
		return false;
	}

	public boolean isActive() {
		return isShown();
	}

	public boolean isAnimating() {
		return hasActiveScreen();
	}

	public void stopAnimation() {
		releaseScreens();
	}

	public int getViewWidth() {
		return getWidth2();
	}

	public int getViewHeight() {
		return getHeight2();
	}

	public void redraw() {
		forceRefresh();
	}

	// ---- Displayable ----

	@Override
	public void reset() {
	}

	@Override
	public void setListener(MenuActionListener cb) {
		this.menuListener = cb;
	}

	/** Shows the label over the top of the canvas, or removes it with null. */
	@Override
	public void setNamedValue(NamedValue cmd) {
		this.label = cmd;
		refresh();
	}

	@Override
	public Object getContent() {
		return this;
	}

	@Override
	public Object getModel() {
		return this;
	}
}
