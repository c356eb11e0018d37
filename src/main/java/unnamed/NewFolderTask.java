/*
 * Step task that builds a folder path inside the current directory and passes it to
 * FileTask.deleteFile, then reloads or reports the error.
 */
package unnamed;

class NewFolderTask extends StepTask
{
    final NewFolderDialog parent;
    final WidgetBase dialog;

    NewFolderTask(NewFolderDialog parent, WidgetBase dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void perform()
    {
        String name = dialog.getText();
        if (name != null)
        {
            String path = parent.owner.currentDir + name+"/";
            FileTask.deleteFile(path);
        }
    }

    public void finish()
    {
        if (failure == null)
        {
            parent.owner.owner.show(true);
        }
        else
        {
            Logger.showError(GermanUiStrings.CreateDirectoryError, failure);
        }
    }

}
