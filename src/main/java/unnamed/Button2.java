package unnamed;

/**
 * A button drawn on the canvas: a rounded frame with its title in the middle. A press inside the
 * frame shows it pushed, and the release inside it calls onClick.
 */
public abstract class Button2 implements InputHandler {

	private final String title;
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private boolean enabled = true;
	private boolean pressed;

	public Button2(String title, int x, int y, int w, int h) {
		this.title = title;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	/** The font of the button titles. */
	public static Font getFont() {
		return GameMain.fontBoldSmall;
	}

	/** Draws the frame of a button: a dark rounded face with a white rim. */
	public static void drawFrame(CanvasPainter painter, int x, int y, int w, int h) {
		int r = h / 3;
		painter.setColor(0xFFFFFF);
		painter.fillRoundRect(x, y, w, h, r, r);
		painter.setColor(GameMain.backgroundColor);
		painter.fillRoundRect(x + 2, y + 2, w - 4, h - 4, r, r);
	}

	@Override
	public boolean draw(CanvasPainter g) {
		// Pressed, the frame shrinks by 3 pixels on each side for a pushed look.
		int d = pressed ? 3 : 0;
		drawFrame(g, x + d, y + d, width - d * 2, height - d * 2);
		g.setFont(getFont());
		g.setColor(0xFFFFFF);
		g.drawText(title, x + width / 2, y + (height - getFont().getHeight()) / 2, 17);
		return true;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** The bounds are given at construction, so a new view size changes nothing here. */
	@Override
	public void viewSizeChanged(int width, int height) {
	}

	@Override
	public boolean mousePressed(int px, int py) {
		pressed = contains(px, py);
		return pressed;
	}

	@Override
	public boolean mouseReleased(int px, int py) {
		boolean clicked = pressed && contains(px, py);
		pressed = false;
		if (clicked) {
			onClick();
		}
		return clicked;
	}

	private boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	protected abstract void onClick();
}
