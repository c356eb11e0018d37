package unnamed;

/**
 * An element drawn over a view that can take pointer presses and releases.
 */
public interface InputHandler {

	/** Draws the element; false when it drew nothing. */
	boolean draw(CanvasPainter g);

	boolean isEnabled();

	void setEnabled(boolean enabled);

	/** Called with the new width and height of the view. */
	void viewSizeChanged(int width, int height);

	/** True when the element takes the press. */
	boolean mousePressed(int x, int y);

	boolean mouseReleased(int x, int y);
}
