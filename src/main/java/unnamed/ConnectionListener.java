/*
 * Handles the answer to a menu prompt for a browser, with an optional screen to go back to.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class ConnectionListener implements MenuActionListener
{
	final NavBrowser	browser;
	final Displayable	returnScreen;
	
	public ConnectionListener(NavBrowser navBrowser, Displayable displayable)
	{
		this.browser = navBrowser;
		this.returnScreen = displayable;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		// Command 7 increments the device status counter, queues UsageCounter only when a network
		// is present, and hides the app.
		if (menuItem.getCommand() == 7)
		{
			DeviceInfo.getInstance().statusCode++;
			if (AppState.hasNetwork())
			{
				TaskExecutor.execute(new UsageCounter(this));
			}
			AppState.getInstance().setVisible(false);
		}
		else
		{
			// Other commands restore the saved screen if one was given, post a note when getModel
			// finds a known model, then after 500 ms run DeferredRefresh2 to reload the browser's
			// map.
			if (returnScreen != null)
			{
				GameMain.getDisplay().setCurrent(returnScreen);
			}
			if (DeviceInfo2.getInstance().getModel() != null)
			{
				Dialogs.postToast(
					GermanUiStrings.NoteLabel,
					GermanUiStrings.OneYearUnlockedMessage,
					true);
			}
			GameMain.runWithTimer(
				new DeferredRefresh2(this),
				500);
		}
	}
}
