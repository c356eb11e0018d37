package unnamed;

import fendelor.apps.navBrowser.NavBrowser;

class MoveFilesTask extends StepTask
{
	final SaveMapListener	parent;
	
	MoveFilesTask(SaveMapListener saveMapListener)
	{
		super();
		this.parent = saveMapListener;
	}
	
	/**
	 * Copies everything when option 0 is selected, else all but "maps"; deletes the source only after
	 * the path has been switched, when option 1 is selected.
	 */
	@Override
	public void perform()
	{
		try
		{
			if (parent.target.isSelected(0))
			{
				FileTask.copy(parent.sourcePath, parent.destPath, null, true);
			}
			else
			{
				FileTask.copy(parent.sourcePath, parent.destPath, "maps", true);
			}
			if (NavBrowser.getAppDirectory(parent.browser) != null)
			{
				NavBrowser.getAppDirectory(parent.browser).saveAppPath(parent.destPath);
			}
			if (parent.target.isSelected(1))
			{
				FileTask.delete(parent.sourcePath, true);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	@Override
	public void finish()
	{
		Dialogs.showCommandDialog(GermanUiStrings.ExitLabel, GermanUiStrings.RestartRequiredMessage, new MoveConfirmListener(this));
	}
}
