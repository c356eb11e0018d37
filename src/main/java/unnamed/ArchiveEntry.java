package unnamed;

/**
 * One hit of an Archive: its name and its data record.
 */
public interface ArchiveEntry
{

    public String getName();

    public byte[] getData();
}
