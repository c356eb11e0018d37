/*
 * Step task that deletes the confirmed item's path in perform. In finish it reloads the browser,
 * or shows the delete error when failure is set.
 */
package unnamed;

class DeleteTask extends StepTask
{
    final ConfirmCallback parent;

    DeleteTask(ConfirmCallback parent)
    {
        this.parent = parent;
    }

    public void perform()
    {
        FileTask.delete(parent.item.path);
    }

    public void finish()
    {
        if (failure == null)
        {
            if (parent.owner.list != null)
            {
                // Passing the previous row keeps the cursor near the removed entry: from row 5 the
                // cursor goes to 4. From row 0 the value is -1, which makes showPanel keep the
                // current index.
                parent.owner.owner.showPanel(true, parent.owner.list.getSelectedIndex()-1);
            }
            else
            {
                parent.owner.owner.show(true);
            }
        }
        else
        {
            Logger.showError(GermanUiStrings.DeleteFileError, failure);
        }
    }

}
