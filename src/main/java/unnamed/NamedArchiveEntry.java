package unnamed;

/**
 * Archive entry holding a name, its data and an optional type text.
 */
public class NamedArchiveEntry implements ArchiveEntry
{

    public NamedArchiveEntry(String name, byte data[])
    {
        this(name, data, null);
    }

    public NamedArchiveEntry(String name, byte data[], String type)
    {
        this.name = name;
        this.data = data;
        this.type = type;
    }

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public byte[] getData()
    {
        return data;
    }

    private final String name;
    private final byte data[];
    final String type;
}
