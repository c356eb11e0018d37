/*
 * Starts GPS like GpsConnectTask, then also adds flag 2 to the shared position button unless it
 * already carries flag 64; on failure it stores false under gps connected, shows an error and logs
 * it.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class GpsReconnectTask extends StepTask
{
	final NavBrowser	browser;
	
	public GpsReconnectTask(NavBrowser navBrowser)
	{
		super();
		this.browser = navBrowser;
	}
	
	@Override
	public void run()
	{
		try
		{
			NavBrowser.getGpsReceiver(this.browser).activateDefault(1);
			NavBrowser.getMapController(this.browser).infoBar.setEnabled(true);
			if (!NavigationLayer2.posButton.hasFlag(64))
				NavigationLayer2.posButton.addFlag(2);
		}
		catch (Exception e)
		{
			try
			{
				PropertyManager.getInstance().setValue("gps connected", "false");
			}
			catch (Exception ex)
			{}
			Dialogs.showMessage(GermanUiStrings.ErrorTitle, GermanUiStrings.GpsConnectFailedMessage);
			Logger.logErrorWithTrace("reconnect to GPS failed!", e);
		}
	}
}
