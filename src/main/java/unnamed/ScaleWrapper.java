package unnamed;

/**
 * Follows the pointer on a view: where it went down, where it is and whether it is down.
 */
public class ScaleWrapper {

	final BaseView view;

	public int startX;
	public int startY;
	public int lastX;
	public int lastY;
	public boolean down;

	public ScaleWrapper(BaseView view) {
		this.view = view;
	}

	public void onPointerDown(int x, int y) {
		this.startX = this.lastX = x;
		this.startY = this.lastY = y;
		this.down = true;
	}

	public void onPointerMove(int x, int y) {
		this.lastX = x;
		this.lastY = y;
	}

	public void onPointerUp(int x, int y) {
		this.lastX = x;
		this.lastY = y;
		this.down = false;
	}
}
