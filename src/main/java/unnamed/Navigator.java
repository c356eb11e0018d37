package unnamed;

/**
 * The display of the app in the manner of a J2ME Display: it shows one Displayable at a time
 * through the ScreenManager and tells which one was last set.
 */
public class Navigator {
	public ScreenManager screen;

	public Navigator(ScreenManager screen) {
		this.screen = screen;
	}

	public ScreenManager getScreen() {
		return screen;
	}

	public ScreenManager getDevice() {
		return screen;
	}

	public StateListener getState() {
		return screen;
	}

	/**
	 * The Displayable set last, even while it is still waiting for the UI thread.
	 */
	public Displayable getCurrent() {
		return screen.focusedItem;
	}

	public void setCurrent(Displayable next) {
		screen.setFocusedItem(next);
	}

	public void pushScreen(Displayable next) {
		setCurrent(next);
	}

	public void show(Displayable next) {
		setCurrent(next);
	}

	public void open(Displayable next) {
		setCurrent(next);
	}

	public Displayable getFocusedItem() {
		return screen.getFocusedItem();
	}

	public void setFocusedItem(Displayable next) {
		screen.setFocusedItem(next);
	}

	public void setFocusWithNext(AlertDialogForm alert, Displayable next) {
		screen.setFocusWithNext(alert, next);
	}

	/**
	 * Closes the Displayable.
	 */
	public void dismiss(Displayable shown) {
		shown.reset();
	}

	/**
	 * Shows the status in the title of the current Displayable; null removes it.
	 */
	public void showStatus(Object status) {
		Displayable current = getCurrent();
		if (current != null) {
			current.setNamedValue(status != null ? new NamedValue(status.toString()) : null);
		}
	}
}
