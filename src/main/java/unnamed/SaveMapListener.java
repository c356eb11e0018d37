/*
 * Answers the folder-move prompt. Continue queues MoveFilesTask to copy from sourcePath to
 * destPath as the choice item directs. Any other answer saves sourcePath as the app path, printing
 * any failure, and queues KeepOldFolderTask to tell the user.
 */
package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

public class SaveMapListener implements MenuActionListener
{
	final NavBrowser	browser;
	final String		sourcePath;
	final String		destPath;
	final ChoiceItem	target;
	
	public SaveMapListener(NavBrowser navBrowser, ChoiceItem choiceItem, String srcPath, String destPath)
	{
		this.browser = navBrowser;
		this.target = choiceItem;
		this.sourcePath = srcPath;
		this.destPath = destPath;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		if (menuItem == Dialogs.continueCommand)
		{
			TaskExecutor.execute(new MoveFilesTask(this));
		}
		else
		{
			if (NavBrowser.getAppDirectory(this.browser) != null)
			{
				try
				{
					NavBrowser.getAppDirectory(this.browser).saveAppPath(sourcePath);
				}
				catch (Throwable t)
				{
					t.printStackTrace();
				}
			}
			TaskExecutor.execute(new KeepOldFolderTask(this));
		}
	}
}
