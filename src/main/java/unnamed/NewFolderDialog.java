/*
 * Name dialog for a new folder. Back pushes the existing list again without reloading; any other
 * command queues a NewFolderTask with the entered text.
 */
package unnamed;

class NewFolderDialog extends WidgetBase
{
    final FileBrowser owner;

    NewFolderDialog(FileBrowser owner, String title, String label, String text)
    {
        super(title,label, text);
        this.owner = owner;
    }

    public void onMenuAction(MenuItem2 command, Displayable d)
    {
        WidgetBase dialog = (WidgetBase)d;
        if (command == GameMain.menuEntry)
        {
            owner.owner.show(false);
        }
        else
        {
            NewFolderTask task = new NewFolderTask(this,dialog);
            TaskExecutor.execute(task);
        }
    }
}
