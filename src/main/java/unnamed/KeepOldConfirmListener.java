/*
 * Closing action for the keep-old-folder dialog: whichever item is chosen, it hides the app.
 */
package unnamed;

class KeepOldConfirmListener implements MenuActionListener
{
	final KeepOldFolderTask	parent;
	
	KeepOldConfirmListener(KeepOldFolderTask keepOldFolderTask)
	{
		super();
		this.parent = keepOldFolderTask;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		AppState.getInstance().setVisible(false);
	}
}
