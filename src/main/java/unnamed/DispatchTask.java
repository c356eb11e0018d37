/*
 * Runnable that passes its stored object to GameView.startScreen when run.
 */
package unnamed;

class DispatchTask implements Runnable {
	final GameView view;
	final Object data;

	DispatchTask(GameView view, Object data) {
		this.view = view;
		this.data = data;

	}

	@Override
	public void run() {
		view.startScreen(data);
	}
}
