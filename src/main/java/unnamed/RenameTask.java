/*
 * Step task that turns the edited stem into the new file name and passes it, with the old path, to
 * FileTask.renameFile. It then reloads, or shows the rename error.
 */
package unnamed;

class RenameTask extends StepTask
{
    final RenameDialog parent;
    final WidgetBase dialog;

    RenameTask(RenameDialog parent, WidgetBase dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }


    public void perform()
    {
        String newStem = dialog.getText();

        if (newStem != null)
        {
            if (parent.owner.nameFormatter != null)
            {
                // With a nameFormatter, the stem is first translated, with the item's current name
                // passed as a second argument.
                newStem = parent.owner.nameFormatter.translate(newStem, parent.item.name);
            }

            String newName =newStem;
            // The extension is added back unless it was already typed, ignoring case. With ".gpx",
            // "Run" becomes "Run.gpx", while "Run.GPX" stays as typed.
            if (!newStem.toLowerCase().endsWith(parent.extension.toLowerCase()))
            {
                newName=newStem+parent.extension;
            }

            FileTask.renameFile(parent.item.path, newName);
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
            Logger.showError(GermanUiStrings.RenameError, failure);
        }
    }

}
