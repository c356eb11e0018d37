package unnamed;

/**
 * A rectangle by its edges, with its width and height kept beside them.
 */
public class Rect {

	public int left;
	public int top;
	public int right;
	public int bottom;
	public int width;
	public int height;

	public Rect() {
	}

	public Rect(int left, int top, int right, int bottom) {
		set(left, top, right, bottom);
	}

	public void set(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.width = right - left;
		this.height = bottom - top;
	}
}
