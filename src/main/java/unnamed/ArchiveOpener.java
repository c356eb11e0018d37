package unnamed;

import java.io.IOException;

/**
 * Opens the hits for a search text: "/net" asks the online place search, any other path is the
 * name index of a map pack or folder.
 */
class ArchiveOpener
{

    static Archive open(String path, String query) throws IOException
    {
        if(path.startsWith("/net"))
        {
            return new NetRecordStore().fetchRecords(query);
        }
        return FileRecordStore.open(path).enumerate(query);
    }
}
