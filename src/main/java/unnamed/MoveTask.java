/*
 * Step task that passes the marked file and the target to FileTask.saveText. After a cut it
 * deletes the source and clears the mark, so paste is no longer offered. finish reloads, or shows
 * the paste error.
 */
package unnamed;

class MoveTask extends StepTask
{
    final MoveCallback parent;

    MoveTask(MoveCallback parent)
    {
        this.parent = parent;
    }

    public void perform()
    {
        FileTask.saveText(parent.owner.selectedItem.path, parent.target);
        if (parent.owner.pendingItemOnly)
        {
            FileTask.delete(parent.owner.selectedItem.path);
            parent.owner.selectedItem = null;
            parent.owner.pendingItemOnly = false;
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
            Logger.showError(GermanUiStrings.PasteError, failure);
        }
    }
}
