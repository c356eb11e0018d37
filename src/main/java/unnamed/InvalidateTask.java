/*
 * Runnable that calls GameView.invalidateArea with its stored rectangle, so the repaint happens on
 * the thread that runs it.
 */
package unnamed;

class InvalidateTask implements Runnable {
	final GameView view;
	final int x;
	final int y;
	final int width;
	final int height;

	InvalidateTask(GameView view, int x, int y, int width, int height) {
		this.view = view;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		view.invalidateArea(x, y, width, height);
	}
}
