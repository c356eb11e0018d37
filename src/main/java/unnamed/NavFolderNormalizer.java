/*
 * Makes a path setting end in a navbr folder: given the setting key, a value whose last name is
 * not navbr gets navbr/ joined on and its empty parents removed, and one already named navbr gets
 * a trailing slash.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class NavFolderNormalizer implements StringListener
{
	final NavBrowser	browser;
	
	public NavFolderNormalizer(NavBrowser navBrowser)
	{
		this.browser = navBrowser;
	}
	
	@Override
	public void accept(String str)
	{
		String value = PropertyManager.getInstance().getValue(str);
		String fileName = FileTask.getFileName(value);
		// Blank values are left alone, and a value is only written back when it changed.
		if (value.trim().length() > 0)
		{
			if (!fileName.equals("navbr"))
			{
				value = FileTask.joinPath(value, "navbr/");
				FileTask.deleteEmptyParents(value);
				PropertyManager.getInstance().setValue(str, value);
			}
			else if (!value.endsWith("/"))
			{
				value += "/";
				PropertyManager.getInstance().setValue(str, value);
			}
		}
	}
}
