/*
 * Reloads the message list in the background, then sets the given setting to false and, if that
 * worked and a settings menu has focus, opens its page 32; errors are shown as a PIM error.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class PimSettingTask extends StepTask
{
	final NavBrowser	browser;
	
	public PimSettingTask(NavBrowser navBrowser, String str)
	{
		super();
		this.browser = navBrowser;
		settingKey = str;
	}
	
	@Override
	public void perform()
	{
		NmsMessage.loadList(true);
	}
	
	@Override
	public void finish()
	{
		try
		{
			PropertyManager.getInstance().setValue(settingKey, "false");
		}
		catch (Exception e)
		{
			failure = e;
		}
		if (failure == null)
		{
			Displayable screen = GameMain.getDisplay().getFocusedItem();
			if (screen instanceof SettingsMenu)
			{
				((SettingsMenu) screen).openPage(32);
			}
		}
		else
		{
			Logger.showError("PIM Error!", failure);
		}
	}
	
	/**
	 * Key of the setting that finish writes as false.
	 */
	final String	settingKey;
}
