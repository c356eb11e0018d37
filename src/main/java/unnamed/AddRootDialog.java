/*
 * Dialog that reads a path and, unless the back entry was chosen, stores it as an extra storage
 * root and reloads the browser list.
 */
package unnamed;

class AddRootDialog extends WidgetBase
{
    final FileBrowser owner;

    AddRootDialog(FileBrowser owner, String title, String label, String text, int maxLength, int flags)
    {
        super(title,label,text,maxLength,flags);
        this.owner = owner;
    }

    public void onMenuAction(MenuItem2 item, Displayable d)
    {
        WidgetBase dialog = (WidgetBase)d;
        String name = dialog.getText();

        // unregister runs before the back check, so it happens for both outcomes.
        unregister();

        if (item == GameMain.menuEntry ) return;

        if (!name.startsWith("file:"))
        {
            name = "file:///" + name;
        }

        FileBrowser.addAdditionalRoot(name);

        owner.list.clear();
        owner.loadDirAsync();
    }
}
