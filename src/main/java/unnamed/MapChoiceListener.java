/*
 * Lets the user pick a storage entry as the target for the app folder.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class MapChoiceListener implements MenuActionListener
{
	final NavBrowser	browser;
	final StorageEntry[]	list;
	
	public MapChoiceListener(NavBrowser navBrowser, StorageEntry[] storageEntry)
	{
		this.browser = navBrowser;
		this.list = storageEntry;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		int idx;
		if (menuItem == GameMain.menuEntry)
		{
			AppState.getInstance().setVisible(false);
		}
		else
		{
			idx = ((ListScreen) form).getSelectedIndex();
			// Swaps the chosen entry into slot 0, e.g. picking index 2 of [A,B,C] gives [C,B,A];
			// index 0 or an out-of-range index leaves the order.
			if (idx >= 0 && idx < list.length && idx != 0)
			{
				StorageEntry tmp = list[0];
				list[0] = list[idx];
				list[idx] = tmp;
			}
			// With no app folder on the target, the first other entry whose app path is longer
			// than one character is offered for moving into target path plus navbr/; otherwise the
			// app loads at once.
			if (list[0].appPath == null)
			{
				for (int i = 1; i < list.length; i++)
				{
					if (list[i].appPath != null && list[i].appPath.length() > 1)
					{
						String destFolder = list[0].path + "navbr/";
						String srcFolder = list[i].appPath;
						NavBrowser.showRouteDialogFor(browser, srcFolder, destFolder);
						return;
					}
				}
			}
			browser.loadApplication(false, false);
		}
	}
}
