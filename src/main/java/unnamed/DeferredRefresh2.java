/*
 * Runs later for ConnectionListener: it reinitialises that listener's browser with false, then
 * shows the browser's map screen.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class DeferredRefresh2 implements Runnable
{
	final ConnectionListener	parent;
	
	DeferredRefresh2(ConnectionListener listener)
	{
		super();
		this.parent = listener;
	}
	
	@Override
	public void run()
	{
		parent.browser.initAfterLoad(false);
		NavBrowser.showMapScreen(parent.browser, 2);
	}
}
