/*
 * Wheel list named TRACKMENU by toString; like NavMenuListener it forwards unhandled events with
 * flag true to the browser as menu items and always returns true.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class TrackMenuListener extends WheelList
{
	final NavBrowser browser;
	
	public TrackMenuListener(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public String toString()
	{
		return "TRACKMENU";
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
