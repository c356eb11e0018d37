/*
 * Scrolling surface that clamps positions, draws textures, accepts smoothness, offset, mode and
 * speed settings, and can reset or stop.
 */
package unnamed;

public interface Scroller
{
	float clampScroll(float position);

	void drawTexture(BitmapImage texture, int x, int y, int width, int height, boolean flag);

	boolean isScrolling();

	void setSmooth(boolean smooth);

	void setOffset(float offset);

	void setMode(int mode);

	void setSpeed(float speed);

	void reset();

	void stop();
}
