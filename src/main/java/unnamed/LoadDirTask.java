/*
 * Step task queued by showPanel. perform fills the rows; finish pushes the list and restores the
 * cursor, or shows the load error.
 */
package unnamed;

class LoadDirTask extends StepTask
{
    final FileBrowser owner;
    final int startIndex;

    LoadDirTask(FileBrowser owner, int startIndex)
    {
        this.owner = owner;
        this.startIndex = startIndex;
    }

    public void perform() throws FormattedException
    {
        owner.loadDirSync2(startIndex);
    }

    public void finish()
    {
        if (failure == null)
        {
            GameMain.getDisplay().pushScreen(owner.list);
            // The cursor is set only for a row after the first, and only if that row exists, so
            // startIndex 4 needs at least five rows.
            if (startIndex > 0)
            {
                if (owner.list.getItemCount() > startIndex)
                {
                    owner.list.setSelected(startIndex, true);
                }
            }
        }
        else
        {
            Logger.showError("File Error", failure);
        }
    }
}
