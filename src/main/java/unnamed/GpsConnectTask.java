/*
 * Background step that starts the browser's GPS receiver in its default mode and enables the map
 * info bar; on failure it stores false under gps connected, shows an error message and logs the
 * exception.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class GpsConnectTask extends StepTask
{
	final NavBrowser	browser;
	
	public GpsConnectTask(NavBrowser navBrowser)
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
