package unnamed;

import java.io.IOException;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Task to load the file list
 */
public class StartupTask extends StepTask {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Parent dialog reference
	 */
	TrackManagementDialog parent;
	/**
	 * Constructor
	 * @param browser
	 */
	public StartupTask(NavBrowser browser) {
		this.browser = browser;
		// The dialog is taken once, here, not when the task finishes.
		this.parent = browser.getTrackMenu();
	}

	@Override
	public void perform() throws IOException, FormattedException {
		// Only checks that the tracks folder resolves; a failure ends up in finish.
		TrackManagementDialog.getTracksDir();
	}

	@Override
	public void finish() {
		if (failure == null) {
			parent.refresh();
		} else {
			Logger.showError(GermanUiStrings.OpenTrackDialogError, failure);
		}
	}

}
