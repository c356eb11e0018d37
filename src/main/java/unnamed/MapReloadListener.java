/*
 * Menu handler: command 7 hides the app, and any other command calls loadApplication(true, false)
 * on the browser.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class MapReloadListener implements MenuActionListener
{
	final NavBrowser browser;
	
	public MapReloadListener(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		if (menuItem.getCommand() == 7)
		{
			AppState.getInstance().setVisible(false);
		}
		else
		{
			browser.loadApplication(true, false);
		}
	}
}
