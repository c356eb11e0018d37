package unnamed;

import java.io.IOException;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Task to open the searchdialog
 */
public class LocationSearchTask extends StepTask {
	/**
	 * The search dialog to be created in the background
	 */
	BaseSearchForm searchDialog;

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Constructor
	 * @param browser
	 */
	public LocationSearchTask(NavBrowser browser) {
		this.browser = browser;
		/** create the search dialog directly on startup */
		searchDialog = BaseSearchForm.getInstance() == null ? new LocationSearchPanel(this) : BaseSearchForm
				.getInstance();

	}

	/**
	 * The place directories found by perform, shown by finish
	 */
	ObjectVector paths = new ObjectVector();

	@Override
	public void perform() throws IOException, FormattedException {
		FileTask.listEntries(NavBrowser.getAppDirectory(browser).resolvePath("db"), paths);

		FileTask.listEntries(NavBrowser.getAppDirectory(browser).resolvePath("net/locationdb"), paths);
		
		// "/net" is always added, so the list is never empty and the check below always passes.
		paths.addElement("/net");
	}

	@Override
	public void finish() {
		if (failure == null) {
			// the form's views are filled on the UI thread
			if (paths != null && paths.size() > 0) {
				searchDialog.filterEntries(paths);
				// The user location is only set when the map has a position.
				if ((NavBrowser.getCurrentMap(browser).hasPosition())) {
					searchDialog.setUserLocation(NavBrowser.getCurrentMap(browser).getPosition());
				}
			}
			searchDialog.showSearchForm();
		}else {
			Logger.showError("Open LocationSearchDialog failed!", failure);
		}
	}

}
