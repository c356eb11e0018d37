/*
 * Once the splash screen is ready, exits the running app and installs the new browser as both the
 * static and the AppState instance. If the old browser's startup check passes, its screens are
 * refreshed after a 50 ms pause. The old browser's splash flag is cleared in every case.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ReopenBrowserTask extends SplashScreen {

	final NavBrowser oldBrowser;
	final NavBrowser newBrowser;
	
	public ReopenBrowserTask(NavBrowser oldBrowser, String language, String ressourceName, NavBrowser newBrowser) {
		super(language, ressourceName);
		this.oldBrowser = oldBrowser;
		this.newBrowser = newBrowser;
	}

	@Override
	public void onReady() {
		NavBrowser.exitApp(false);
		NavBrowser.instance = newBrowser;
		AppState.setInstance(newBrowser);	    					

		if (oldBrowser.verifyStartup()) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				e.printStackTrace();
			}
			NavBrowser.refreshScreens(oldBrowser);
		}

		NavBrowser.setSplashShown(oldBrowser, false);
	}
}
