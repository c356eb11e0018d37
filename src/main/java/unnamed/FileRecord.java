/*
 * A named archive entry that also carries next and previous links, which FileRecordStore sets when
 * it chains the records it reads from one file.
 */
package unnamed;

public class FileRecord extends NamedArchiveEntry
{

    public FileRecord(String name, byte data[])
    {
        super(name, data);
    }

    FileRecord next;
    FileRecord previous;
}
