/*
 * Wheel list that forwards an event the base list did not handle to the browser as a menu item
 * when flag is true; it always reports the event as handled.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavMenuListener extends WheelList
{
	final NavBrowser	browser;
	
	public NavMenuListener(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public boolean handleEvent(boolean flag, Object obj, int i)
	{
		if (!super.handleEvent(flag, obj, i))
		{
			if (flag)
			{
				this.browser.onMenuItem(obj);
			}
		}
		return true;
	}
}
