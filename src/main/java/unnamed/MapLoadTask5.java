package unnamed;

import java.io.IOException;

import fendelor.apps.navBrowser.NavBrowser;

/**
 * Task to load the map list
 */
public class MapLoadTask5 extends StepTask {

	/**
	 * The loader backend
	 */
	MapsScreen loader;

	/**
	 * Reference to the main class
	 */
	final NavBrowser browser;

	/**
	 * Reference position for sorting the maps. May be null
	 */
	final Coordinate listener;

	/**
	 * The current open mode
	 */
	final int mode;

	/**
	 * Constructor
	 * @param browser
	 * @param listener
	 * @param mode
	 */
	public MapLoadTask5(NavBrowser browser, Coordinate listener, int mode) {
		this.browser = browser;
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public void onStart() {
		loader = new MapLoader(this, NavBrowser.instance, listener);
	}

	@Override
	public void perform() throws IOException, FormattedException {
		// I. Check if the list of maps requires a refresh.
		MapLoader2.getInstance().updateIfOutdated();
		
		// II. Apply the group.
		loader.applyGroup(mode, true);
		NavBrowser.setActiveSearch(browser, loader);
	}

	@Override
	public void finish() {
		if (failure == null) {
			// The dialog is only shown for mode 0; other modes apply the group without showing it.
			if (mode == 0) {
				loader.resume();
				loader.showMapsDialog();
			}
		}
		else {
			// An error is only shown while the loader is not ready.
			if (!loader.ready) {
				Logger.showError(GermanUiStrings.OpenMapDialogError, failure);
				failure.printStackTrace();
			}
		}

	}

}
