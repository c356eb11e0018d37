/*
 * Step with no work of its own; its finish shows a dialog saying the old folder is kept and a
 * restart is needed, answered through KeepOldConfirmListener.
 */
package unnamed;

class KeepOldFolderTask extends StepTask
{
	final SaveMapListener	parent;
	
	KeepOldFolderTask(SaveMapListener saveMapListener)
	{
		super();
		this.parent = saveMapListener;
	}
	
	@Override
	public void perform()
	{}
	
	@Override
	public void finish()
	{
		Dialogs.showCommandDialog(GermanUiStrings.ExitLabel, "Das alte Verzeichnis wird beibehalten!\n" + GermanUiStrings.RestartRequiredMessage, new KeepOldConfirmListener(this));
	}
}
