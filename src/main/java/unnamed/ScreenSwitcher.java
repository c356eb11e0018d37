package unnamed;

/**
 * Shows a <code>Displayable</code> object and later restores the screen that
 * was current before it.
 */
public class ScreenSwitcher {
	private Displayable displayOwner;

	private MenuItem2 pendingAlert;

	private Displayable previousScreen;
	private boolean autoRestore;

	/**
	 * Builds a <code>ScreenSwitcher</code> for the specified displayable.
	 * @param app
	 *        the displayable to be shown.
	 * @param autoRestore
	 *        whether menu actions on the displayable are handled by this switcher.
	 */
	public ScreenSwitcher(Displayable app, boolean autoRestore) {
		// autoRestore is always set to true here, whatever the argument; the argument only decides
		// whether the listener is installed.
		this.displayOwner = null;
		this.pendingAlert = null;
		this.previousScreen = null;
		this.autoRestore = true;
		this.displayOwner = app;
		if (autoRestore) {
			this.displayOwner.setListener(new SwitcherListener(this, this));
		}
	}

	void setAutoRestore(boolean flag) {
		this.autoRestore = flag;
	}

	public void restorePrevious() {
		this.switchTo((Displayable) null);
	}

	public void switchTo(Displayable widget) {
		this.pendingAlert = null;
		Navigator current = GameMain.getDisplay();
		if (current == null) {
			throw new RuntimeException(GermanUiStrings.ShowDisplayNullError);
		} else {
			// Remembers the screen to return to unless the owner is already current; a non-null
			// widget takes its place as the return screen.
			if ((current.getCurrent() != this.displayOwner) && widget == null) {
				this.previousScreen = current.getCurrent();
			}

			if (widget != null) {
				this.previousScreen = widget;
			}

			current.open(this.displayOwner);
			if (current.getCurrent() != this.displayOwner) {
				Logger.logErrorMessage("display.getCurrent()!=mWidget");
			}

		}
	}

	public void restoreScreen() {
		Navigator display = GameMain.getDisplay();
		if (display == null) {
			throw new RuntimeException(GermanUiStrings.HideDisplayNullError);
		} else {
			if (display.getCurrent() == this.displayOwner) {
				display.open(this.previousScreen);
				this.previousScreen = null;
				// Wakes threads waiting on this switcher after the previous screen is restored.
				synchronized (this) {
					this.notifyAll();
				}
			}

		}
	}

	public void alertDismissed(MenuItem2 action) {
		this.pendingAlert = action;
		if (this.autoRestore) {
			this.restoreScreen();
		}

		synchronized (this) {
			this.notifyAll();
		}
	}
}
