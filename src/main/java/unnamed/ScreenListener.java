/*
 * Menu handler: command 7 hides the app, and any other command calls loadApplication(false, true)
 * on the browser.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ScreenListener implements MenuActionListener
{
	final NavBrowser	browser;
	
	public ScreenListener(NavBrowser navBrowser)
	{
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
			browser.loadApplication(false, true);
		}
	}
}
