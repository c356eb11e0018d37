/*
 * Installs the payload as the view's screen, or clears it for null. If the animation advances and
 * is not type 3, it runs synchronously until it dies or the view is hidden, then clears the
 * screen.
 */
package unnamed;

class PostTask implements Runnable {
	final GameView view;
	final Object payload;
	final GameView surface;

	PostTask(GameView view, Object payload, GameView surface) {
		this.view = view;
		this.payload = payload;
		this.surface = surface;
	}

	@Override
	public void run() {
		if (payload != null) {
			// A non-null payload must be a TweenAnimation, or the cast throws.
			view.screen = (TweenAnimation) payload;
			view.screen.setListener(surface);
			view.screen.alive = true;
		} else
			view.screen = null;
		if (view.screen == null || !view.screen.advance()
				|| view.screen.type == 3)
			return;

		// run the animation in place while it lasts and the view is visible
		while (view.screen.isAlive() && surface.isShown()) {
			// The repeat count is reset before each run of the loop.
			view.screen.repeatCount = 0;
			view.screen.run();
		}
		view.screen = null;
	}

}
