/*
 * Name dialog for renaming that keeps the row and the split-off extension for RenameTask. Back
 * pushes the list again without reloading; other commands queue the task.
 */
package unnamed;

class RenameDialog extends WidgetBase
{
    final FileBrowser owner;
    final FileItem item;
    final String extension;

    RenameDialog(FileBrowser owner, String title, String label, String text, FileItem item, String extension)
    {
        super(title,label, text);
        this.owner = owner;
        this.item = item;
        this.extension = extension;
    }

    public void onMenuAction(MenuItem2 command, Displayable d)
    {
        WidgetBase dialog = (WidgetBase)d;

        if (command == GameMain.menuEntry)
            owner.owner.show(false);
        else
        {
            RenameTask task = new RenameTask(this,dialog);
            TaskExecutor.execute(task);
        }
    }
}
