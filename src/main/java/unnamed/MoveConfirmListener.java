/*
 * Closing action for the restart dialog after moving files: any choice hides the app.
 */
package unnamed;

class MoveConfirmListener implements MenuActionListener
{
	final MoveFilesTask	parent;
	
	MoveConfirmListener(MoveFilesTask moveFilesTask)
	{
		super();
		parent = moveFilesTask;
	}
	
	@Override
	public void onMenuAction(MenuItem2 menuItem, Displayable form)
	{
		AppState.getInstance().setVisible(false);
	}
}
