/*
 * SmsSession built from a string and a host that also keeps a reference to a browser.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavBrowserItem extends SmsSession
{
	final NavBrowser	browser;
	
	public NavBrowserItem(NavBrowser navBrowser, String s, AppHost appHost)
	{
		super(s, appHost);
		this.browser = navBrowser;
	}
}
