/*
 * Background step that calls activate(2, 6) on the browser's GPS receiver and ignores any
 * exception it throws.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class MapRefreshTask extends StepTask
{
	final NavBrowser	browser;
	
	public MapRefreshTask(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public void run()
	{
		try
		{
			NavBrowser.getGpsReceiver(this.browser).activate(2, 6);
		}
		catch (Exception exc)
		{}
	}
}
