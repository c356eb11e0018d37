/*
 * Loads properties into a new SettingsMenu in perform and, on success, calls goBack on it in
 * finish. A failure recorded by the step task is shown as PropertyViewerCreateError.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackingTask extends StepTask {

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Property viewer
	 */
	SettingsMenu tracker;

	/**
	 * @param browser
	 */
	public TrackingTask(NavBrowser browser) {
		this.browser = browser;
		this.tracker = new SettingsMenu();
	}

	@Override
	public void perform() {
		tracker.loadProperties();
	}

	@Override
	public void finish() {
		if (failure == null) {
			tracker.goBack();
		} else {
			Logger.showError(GermanUiStrings.PropertyViewerCreateError, failure);
		}
	}

}
