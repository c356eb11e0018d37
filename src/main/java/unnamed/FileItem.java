/*
 * Row payload for the browser: kind 1 is the up row, 2 a directory or drive, and 3 a file or
 * choosable entry; name may be null.
 */
package unnamed;

class FileItem
{
    final FileBrowser owner;
    public int kind;
    public String path;
    public String name;

    public FileItem(FileBrowser owner, int kind, String path, String name)
    {
        this.owner = owner;
        this.kind = kind;
        this.path = path;
        this.name = name;
    }
}
