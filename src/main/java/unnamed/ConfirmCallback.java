/*
 * Listener for the delete confirmation dialog. On yes it queues a DeleteTask on TaskExecutor; any
 * other answer shows the same browser again, since owner.owner refers back to the browser.
 */
package unnamed;

class ConfirmCallback implements MenuActionListener
{
    final FileBrowser owner;
    final FileItem item;

    ConfirmCallback(FileBrowser owner, FileItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    public void onMenuAction(MenuItem2 command, Displayable screen)
    {
        // This dialog signals confirmation with Dialogs.yesCommand; any other choice redraws the
        // browser.
        if (command == Dialogs.yesCommand)
        {
            DeleteTask task = new DeleteTask(this);
            TaskExecutor.execute(task);
        }
        else
        {
            owner.owner.show(true);
        }
    }
}
