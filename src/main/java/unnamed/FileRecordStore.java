/*
 * Opens a map record store at a path and caches one instance per name in a static table. The
 * constructor picks a storage mode from the path or the directory listing, loads settings from
 * X.bin, and fetches a StreamCipher from LicenseManager when the Mode setting is 1 or 3. enumerate
 * folds the search text, walks index files from address 0 with findRecordOffset until it reaches a
 * record file, loads that file's records into a linked chain with readAllRecords, and wraps them
 * in a FileRecordEnumeration. firstOffset, lastOffset and the loaded chain are shared with that
 * enumeration, which reloads files through them.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FileRecordStore {
    /**
     * Keyed by the exact name passed to open. Entries stay until closeAll.
     */
    private static Hashtable openStores;
    /**
     * firstOffset and lastOffset are the addresses read from the header and trailer of the most
     * recently loaded record file. FileRecordEnumeration treats -1 as having no file to move into.
     */
    int firstOffset;
    int lastOffset;
    /**
     * The head of the currently loaded chain, kept so that unlinkRecords can detach it before the
     * next load.
     */
    private FileRecord headRecord;
    private int recordCount;
    private SettingsTable properties;
    /**
     * Stays null unless the Mode setting is 1 or 3. When set, readRecord passes every record's
     * bytes through it.
     */
    private StreamCipher cipher;
    long timestamp;
    private String path;
    /**
     * 2 for a .pk file, 1 for a directory whose listing shows a .bk entry first, 0 otherwise. It
     * is combined with 8 on every PackFileDatabase.open.
     */
    private int mode;

    private FileRecordStore(String path) {
        recordCount = 0;
        properties = new SettingsTable();
        cipher = null;
        timestamp = 0L;
        try {
            TrackSource file = (TrackSource) ConnectionFactory.openConnection(path, 1);
            if (!file.exists()) {
                throw new Exception("FileRecordStore on " + path + " does not exist");
            }

            this.path = path;
            // A .pk path is used as one pack file. Any other path must be a directory.
            if (path.endsWith(".pk") || path.endsWith(".PK")) {
                mode = 2;
            } else {
                if (!file.isDirectory()) {
                    throw new Exception("FileRecordStore on " + path + " does not exist");
                }

                Enumeration enumeration = file.listEntries();

                mode = 0;
                // The first entry that ends in .bk or .bin decides the mode. If neither kind
                // appears, mode stays 0.
                while (enumeration.hasMoreElements()) {
                    String entryName = (String) enumeration.nextElement();
                    if (entryName.endsWith(".bk") || entryName.endsWith(".BK")) {
                        mode = 1;
                        break;
                    }
                    if (entryName.endsWith(".bin") || entryName.endsWith(".BIN")) {
                        mode = 0;
                        break;
                    }
                }
            }

            // Must run after path and mode are set, because X.bin is opened through them.
            loadProperties();

            // A missing Mode setting reads as 0, so no cipher is requested.
            int modeValue = properties.getIntOrZero("Mode");
            if (modeValue == 3) {
                String contentId = getProperty("ContentId");
                // Mode 3 keys the license request with the hex-decoded ContentId, while Mode 1
                // passes null. Either way, no cipher means the store cannot be opened.
                cipher = LicenseManager.getInstance().getRequest(StringUtils.hexToBytes(contentId));
                if (cipher == null) {
                    throw new Exception(GermanUiStrings.LicenseOpenMapError);
                }
            } else if (modeValue == 1) {
                cipher = LicenseManager.getInstance().getRequest(null);
                if (cipher == null) {
                    throw new Exception(GermanUiStrings.LicenseOpenMapError);
                }
            }
        } catch (Throwable e) {
            // Every failure, checked or not, leaves the constructor unchecked, so open throws and
            // caches nothing.
            throw sneakyThrow(e);
        }
    }

    /**
     * Synchronized, so two threads opening the same name get one shared store. A construction that
     * throws leaves no cache entry.
     */
    public static synchronized FileRecordStore open(String name) {
        FileRecordStore store = (FileRecordStore) openStores.get(name);
        if (store == null) {
            store = new FileRecordStore(name);
            openStores.put(name, store);
        }
        return store;
    }

    /**
     * Only drops the cached references, so the next open reads the store again.
     */
    public static void closeAll() {
        if (openStores != null) {
            openStores.clear();
        }
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    /**
     * Replaces some German letters before a search. Ä and ä become A, Ü becomes U, ü becomes u and
     * ß becomes s, while Ö, ö and all other characters are kept. For example "Müller" becomes
     * "Muller".
     */
    private static String foldUmlauts(String s) {
        StringBuffer buffer = new StringBuffer();
        int length = s.length();

        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case 196:
                    buffer.append('A');
                    break;

                case 214:
                    buffer.append('\u00d6');
                    break;

                case 220:
                    buffer.append('U');
                    break;

                case 223:
                    buffer.append('s');
                    break;

                case 228:
                    buffer.append('A');
                    break;

                case 246:
                    buffer.append('\u00f6');
                    break;

                case 252:
                    buffer.append('u');
                    break;

                default:
                    buffer.append(ch);
                    break;
            }
        }

        return buffer.toString();
    }

    public Archive enumerate(String name) {
        String folded = foldUmlauts(name);
        // The empty enumeration is the result whenever the lookup finds no record file.
        Archive result = newEnumeration(folded);
        if (folded == null) {
            throw new NullPointerException();
        }
        // The trimmed text serves both as the lookup key and as the prefix the enumeration filters
        // on.
        String trimmed = folded.trim();
        // Address 0 is the root index file. pathFor(0) yields "/0.bin".
        int offset = findRecordOffset(trimmed, 0);
        if (offset != -1) {
            FileRecord first = readAllRecords(offset);
            result = new FileRecordEnumeration(this, first, trimmed);
        }

        return result;
    }

    private Archive newEnumeration(String name) {
        return new FileRecordEnumeration(this, null, name);
    }

    /**
     * On an IOException the trace is printed and firstOffset and recordCount keep their earlier
     * values.
     */
    private void readHeader(PackEntryStream stream) {
        try {
            firstOffset = stream.readInt();
            recordCount = stream.readInt();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one record file: an int firstOffset, an int count, that many records, then an int
     * lastOffset. For a count of 3 it reads the first record (count 1), two more in the loop
     * (count 3), then the trailing lastOffset. The old chain is unlinked first. Read errors are
     * logged and rethrown as RuntimeException, and the stream is closed in every case.
     */
    FileRecord readAllRecords(int offset) {
        int count = 0;
        unlinkRecords();
        PackEntryStream stream = openFile2(offset);
        readHeader(stream);
        try {
            FileRecord first = readRecord(stream);
            count = 1;
            headRecord = first;

            FileRecord last = first;
            do {
                if (count >= recordCount) {
                    lastOffset = stream.readInt();
                    break;
                }

                FileRecord record = readRecord(stream);
                // readRecord returns null only for a null stream, which ends the chain early
                // without reading lastOffset.
                if (record == null) {
                    break;
                }

                count++;
                last.next = record;
                record.previous = last;
                last = record;
            } while (true);
            return first;
        } catch (Throwable e) {
            Logger.logErrorWithTrace("FREI.readAllRecords() rec[" + count + "]", e);
            throw new RuntimeException("error during read from din");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    Logger.logErrorWithTrace("FREI.readAllRecords() rec[" + count + "]", e);
                }
            }
        }
    }

    /**
     * Clears every next and previous link of the previously loaded chain so its records become
     * detached. Records already held by an enumeration stay valid as objects.
     */
    private void unlinkRecords() {
        if (headRecord != null) {
            FileRecord current = headRecord;
            FileRecord node = current.next;
            do {
                if (node == null) {
                    break;
                }

                current.next = null;
                node.previous = null;
                FileRecord next = node.next;
                current = node;
                node = next;
            } while (true);
        }
    }

    /**
     * Reads one record as a UTF name, an int length and that many bytes. The cipher is reset
     * before each record, so every record is transformed from the cipher's starting position
     * regardless of read order. A null stream returns null.
     */
    private FileRecord readRecord(PackEntryStream stream) {
        FileRecord record = null;
        if (stream != null) {
            try {
                String name = stream.readUTF();
                byte[] data = new byte[stream.readInt()];
                stream.read(data);
                if (cipher != null) {
                    cipher.resetPosition();
                    cipher.encrypt(data, 0, data.length);
                }

                record = new FileRecord(name, data);
            } catch (Throwable e) {
                Logger.logErrorWithTrace("FREI.readRecord()", e);
                throw new RuntimeException("error during read from din " + e);
            }
        }

        return record;
    }

    /**
     * Walks the index files. Each holds a skipped int, an entry count, that many name and address
     * pairs, and a trailing fallback address. The result is the address of the first entry whose
     * name sorts at or after the key, or starts with it, and the fallback when none does. An
     * address without sub-index bits (mask 0x3e00000) names another index file, so the search
     * recurses into it. A failure logs and returns -1.
     */
    private int findRecordOffset(String key, int address) {
        int offset = 0;
        int notFound = -1;
        PackEntryStream stream = openFile2(address);
        if (stream != null) {
            try {
                stream.readInt();
                int count = stream.readInt();
                int index;
                for (index = 0; index < count; index++) {
                    String entryName = stream.readUTF();
                    offset = stream.readInt();
                    if (TextCompare.comparePrefix(entryName, key) >= 0) {
                        break;
                    }
                }

                if (index == count) {
                    offset = stream.readInt();
                }

                stream.close();
                // Example: 0x04200000 has sub-index bits and maps to "/1/1.bin", a record file,
                // while 0x08000000 has none and maps to the index "/2.bin".
                return FileAddress.hasSubIndex(offset) ? offset : findRecordOffset(key, offset);
            } catch (Throwable e) {
                Logger.logErrorMessage("FREI.readRecord()");
            }
        }

        return notFound;
    }

    /**
     * When X.bin is missing or unreadable, the error is only logged and properties stays empty, so
     * the store opens as Mode 0 without a cipher.
     */
    private void loadProperties() {
        PackEntryStream propertyStream = null;
        String propertyPath = null;
        try {
            propertyPath = FileTask.joinPath(path, "X.bin");
            propertyStream = PackFileDatabase.open(propertyPath, null, mode | 8);
            if (propertyStream != null) {
                properties.load(propertyStream);
            } else {
                Logger.logErrorMessage("0Property file not found \"" + propertyPath + "\"!");
            }
            return;
        } catch (Exception e) {
            Logger.logErrorMessage("1Property file not found \"" + propertyPath + "\"!");
        } finally {

            if (propertyStream != null) {
                try {
                    propertyStream.close();
                } catch (Exception ex) {
                }
            }
        }
        return;
    }

    /**
     * Turns an address into a file under the store path. Outside pack mode the leading slash is
     * dropped, so address 0 opens path + "0.bin". A failed open is logged and returns null, which
     * findRecordOffset and readRecord check.
     */
    private PackEntryStream openFile2(int address) {
        try {
            PackEntryStream stream = null;
            try {
                String name = FileAddress.pathFor(address);
                stream = PackFileDatabase.open(path + (mode != 2 && name.startsWith("/") ? name.substring(1) : name), null, mode | 8);
            } catch (Exception e) {
                Logger.logErrorWithTrace("openFile()", e);
            }

            return stream;
        } catch (Throwable e) {
            throw e;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        openStores = new Hashtable();
    }
}
