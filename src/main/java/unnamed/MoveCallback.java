/*
 * Listener that holds the paste target. On yes it queues a MoveTask; otherwise it shows the
 * browser again. moveItem also calls it directly with yes when no confirmation is needed.
 */
package unnamed;

class MoveCallback implements MenuActionListener
{
    final FileBrowser owner;
    final String target;

    MoveCallback(FileBrowser owner, String newPath)
    {
        this.owner = owner;
        this.target = newPath;
    }

    public void onMenuAction(MenuItem2 command, Displayable screen)
    {
        // Confirmation uses Dialogs.yesCommand; otherwise the browser is redrawn unchanged.
        if (command == Dialogs.yesCommand)
        {
            MoveTask task = new MoveTask(this);
            TaskExecutor.execute(task);

        }
        else
        {
            owner.owner.show(true);
        }
    }
}
