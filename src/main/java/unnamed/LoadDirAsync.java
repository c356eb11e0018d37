/*
 * Background thread started by FileBrowser.loadDirAsync that fills the browser's list through
 * loadDirSync2, without restoring a cursor position.
 */
package unnamed;

class LoadDirAsync extends ThreadLight
{
    final FileBrowser owner;

    LoadDirAsync(FileBrowser owner, String name, boolean daemon)
    {
        super(name, daemon);
        this.owner = owner;
    }

    public void execute() throws FormattedException
    {
        owner.loadDirSync2(0);
    }
}
