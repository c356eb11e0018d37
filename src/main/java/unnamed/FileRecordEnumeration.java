/*
 * A two-way cursor over a FileRecord chain that yields only records whose names start with a
 * prefix, ignoring case. It holds three neighbouring records, previous, current and next, and
 * getMainEntry or getSignature shifts that window by one. When the loaded chain runs out, findNext
 * and findPrevious ask the store to load the neighbouring record file through readAllRecords,
 * using the store's lastOffset or firstOffset. Loading a file unlinks the old chain, so the cursor
 * keeps direct references rather than walking old links.
 */
package unnamed;

import java.util.NoSuchElementException;

class FileRecordEnumeration implements Archive
{

    public FileRecordEnumeration(FileRecordStore owner, FileRecord startRecord, String prefix)
    {
        store = owner;
        this.prefix = prefix;
        nextRecord = startRecord;
        // With a start record, the scan stops at the first match or gives up once a name sorts
        // after the prefix. If nothing matches, hasNextFlag keeps its default of false.
        if(nextRecord != null)
        {
            for(; nextRecord != null; nextRecord = nextRecord.next)
            {
                int comparison = TextCompare.comparePrefix(nextRecord.getName(), prefix);
                if(comparison == 0)
                {
                    hasNextFlag = true;
                    return;
                }
                // A positive result means the name orders after the prefix, for example "BONN"
                // against "BER", so the scan does not look further.
                if(comparison > 0)
                {
                    nextRecord = null;
                    break;
                }
            }

        } else
        {
            hasNextFlag = false;
            hasPreviousFlag = false;
        }
    }

    @Override
    public ArchiveEntry getMainEntry()
    {
        if(!hasNextFlag)
        {
            throw new NoSuchElementException();
        } else
        {
            // The window moves forward, so the old current record becomes previous. After the
            // first call previous is null, so hasSignature is false until a second record has been
            // taken.
            previousRecord = currentRecord;
            currentRecord = nextRecord;
            nextRecord = findNext();
            updateFlags();
            return currentRecord;
        }
    }

    @Override
    public boolean hasMainEntry()
    {
        return hasNextFlag;
    }

    @Override
    public ArchiveEntry getSignature()
    {
        if(!hasPreviousFlag)
        {
            throw new NoSuchElementException();
        } else
        {
            // The window moves back. findPrevious still reads the old previous record, which is
            // now current, to find the record before it.
            nextRecord = currentRecord;
            currentRecord = previousRecord;
            previousRecord = findPrevious();
            updateFlags();
            return currentRecord;
        }
    }

    @Override
    public boolean hasSignature()
    {
        return hasPreviousFlag;
    }

    /**
     * A neighbour that no longer matches the prefix is dropped, so the cursor never steps outside
     * the matching run, even across a file boundary.
     */
    private void updateFlags()
    {
        if(nextRecord != null && TextCompare.comparePrefix(nextRecord.getName(), prefix) == 0)
        {
            hasNextFlag = true;
        } else
        {
            nextRecord = null;
            hasNextFlag = false;
        }
        if(previousRecord != null && TextCompare.comparePrefix(previousRecord.getName(), prefix) == 0)
        {
            hasPreviousFlag = true;
        } else
        {
            previousRecord = null;
            hasPreviousFlag = false;
        }
    }

    private FileRecord findPrevious()
    {
        // -1 in firstOffset stands for no earlier file. Otherwise that file is loaded and walked
        // to its last record, the one just before the current file's first.
        FileRecord candidate = previousRecord.previous;
        if(candidate == null && store.firstOffset != -1)
        {
            for(candidate = store.readAllRecords(store.firstOffset); candidate.next != null; candidate = candidate.next);
        }
        return candidate;
    }

    private FileRecord findNext()
    {
        FileRecord next = nextRecord.next;
        // Only when the in-memory chain ends is the following file loaded, and its head record is
        // returned. A lastOffset of -1 yields null.
        return next != null || store.lastOffset == -1 ? next : store.readAllRecords(store.lastOffset);
    }

    final FileRecordStore store;
    private FileRecord nextRecord;
    private FileRecord previousRecord;
    private FileRecord currentRecord;
    private boolean hasNextFlag;
    private boolean hasPreviousFlag;
    private String prefix;
}
