package unnamed;

/**
 * Hits of a name search that can be walked forward (main entries) and back (signatures).
 */
public interface Archive
{

    public boolean hasMainEntry();

    public ArchiveEntry getMainEntry();

    public boolean hasSignature();

    public ArchiveEntry getSignature();
}
