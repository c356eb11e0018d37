package unnamed;

/**
 *  Runs the screen's load start callback, then its load end callback.
 */
class ScreenStateTask extends StepTask {
	final MapsScreen screen;

	ScreenStateTask(MapsScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void perform() {
		screen.onLoadStart();
	}
	
	@Override
	public void finish() {
		screen.onLoadEnd();
	}
	}
