/*
 * Map3DView for a given map screen that also keeps a reference to its browser.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavBrowserView extends Map3DView
{
	final NavBrowser	browser;
	
	public NavBrowserView(NavBrowser navBrowser, MapScreen mapScreen)
	{
		super(mapScreen);
		this.browser = navBrowser;
	}
}
