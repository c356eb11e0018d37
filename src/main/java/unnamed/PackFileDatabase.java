/*
 * Opens named entries either as standalone resources, local files or fetched map tiles, or from
 * inside pack files read through one sequential stream per database. A pack file starts with a
 * count and a sorted table of (node hash, node offset) pairs. Each node holds a size and a sorted
 * table of (name hash, offset, size) triples, whose entry offsets are relative to the end of the
 * top table. Databases live in a static table keyed by pack name, plus a default instance. For
 * each entry, openPacked acquires the database, seeks its shared input to the entry and hands it
 * to a PackEntryStream limited to the entry size; position tracks where the input stands, so a
 * later seek skips forward, resets to the start mark, or reopens the file.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class PackFileDatabase {
	public static PackFileDatabase defaultInstance;
	/**
	 * Maps pack name to database; only opens that are not local only are registered here.
	 */
	private static Hashtable openDatabases = new Hashtable();

	// buffering
	private int skipSpeedScore;
	private boolean buffered;
	private byte[] buffer;

	// state
	protected boolean inUse;
	/**
	 * Byte offset of the shared input from the file start; entries add their consumed count on
	 * close, and closeSource resets it to zero.
	 */
	protected long position;
	private boolean markable;
	private String dbName;
	private String currentName;
	/**
	 * Hash of the lowercased name whose index is loaded; openPacked reloads the index when the
	 * requested pack hashes differently.
	 */
	private int lastNameHash;
	
	// streams
	private InputStream input;
	private TrackSource source;
	private DataInput dataInput;
	
	// index data
	private int[][] cache = new int[16][1];
	/**
	 * Next cache slot to overwrite; node tables replace one another round-robin over the 16 slots.
	 */
	private int cacheNext;
	private int[] index;
	/**
	 * Byte offset just past the top index; entry offsets from node tables are added to it.
	 */
	private long indexBase;
	/**
	 * Strategy chosen for skipForward: input.skip when true, reading into buffer when false.
	 */
	private boolean useSkip = true;
	
	public static PackEntryStream open(String uri, PackEntryStream entry, int flags) {
		return open(uri, entry, flags, null);
	}
	
	public static PackEntryStream open(String uri, PackEntryStream entry, int flags, ByteCounter counter) {
		return open(uri, entry, flags, 0, counter);
	}
	
	/**
	 * The checked InvalidVersionException is rethrown unchecked so these overloads need not
	 * declare it.
	 */
	public static PackEntryStream open(String uri, PackEntryStream entry, int flags, int mapId, ByteCounter counter) {
		try {
			return open(uri, null, entry, flags, mapId, counter);
		} catch (InvalidVersionException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Flags: the low two bits pick the mode, 0 for a resource or raw file and 2 for a pack
	 * database, so 1 and 3 return null. Bit 4 means local only, bit 8 means use the default
	 * instance, and bit 0x10 allows a remote tile fetch. The result is null when nothing could be
	 * opened. mapId is the version of the tile's map; InvalidVersionException reports a tile of
	 * another version (the pack and tile files read here hold none, so none is found).
	 */
	public static PackEntryStream open(String uri, String baseUri, PackEntryStream entry, int flags, int mapId, ByteCounter counter) throws InvalidVersionException {
		PackEntryStream result = null;
		if (uri != null) {
			// Modes 1 and 3 match no case and leave the result null.
			switch (flags & 3) {
				case 0: // resource or raw file
					if (defaultInstance == null) defaultInstance = new PackFileDatabase();
					result = defaultInstance.openResource(uri, baseUri, entry, mapId, (flags & 0x10) != 0, counter);
					break;
				case 2: { // db file
					// get db name and entry name 
					int slash = uri.lastIndexOf('/');
					String entryName;
					String dbName;
					String entryPath;
					// Example: maps/a.pk/roads/x gives entry name x, pack name maps/a.pk and node
					// path .pk/roads. The node path keeps the extension as its prefix, and the
					// node hash is taken from it.
					if (slash != -1) {
						entryName = uri.substring(slash + 1);
						entryPath = uri.substring(0, slash);
						int dbEnd = entryPath.indexOf(".pk");
						// The upper-case form is tried only when no lower-case .pk appears.
						if (dbEnd == -1) dbEnd = entryPath.indexOf(".PK");
						if (dbEnd != -1) {
							dbName = entryPath.substring(0, dbEnd + 3);
							entryPath = entryPath.substring(dbEnd, entryPath.length());
						} else dbName = null;
					} else {
						entryName = null;
						dbName = null;
						entryPath = uri;
					}
					// open entry
					if (dbName != null) {
						PackFileDatabase db = (PackFileDatabase)openDatabases.get(dbName);
						boolean localOnly = (flags & 4) != 0;
						boolean useDefault = (flags & 8) != 0;
						// With the default flag, the default instance is used whatever the
						// local-only flag says. Otherwise a new database is registered only when
						// not local only, so later opens cannot find a local-only one.
						if (db == null) {
							if (useDefault) {
								if (defaultInstance == null) defaultInstance = new PackFileDatabase();
								db = defaultInstance;
							} else {
								db = new PackFileDatabase();
								if (!localOnly) openDatabases.put(dbName, db);
							}
							// Set only for a database taken or created here; one found in the
							// table keeps its name.
							db.dbName = dbName;
						}
						result = db.openPacked(dbName, entryPath, entryName, entry, localOnly);
					}
					break;
				}
			}
		}
		// An entry returned without an input did not locate its data. Closing it clears the
		// database's in-use flag in shared mode before null is returned.
		if (result != null && result.isClosed()) {
			if (result != null) result.close();
			result = null;
		}
		return result;
	}
	
	public static boolean closeDatabase(String uri) {
		boolean hit;
		// The default instance may have no current name, which matches no uri.
		if (defaultInstance != null && defaultInstance.currentName != null && defaultInstance.currentName.equals(uri)) {
			defaultInstance.closeSource();
			defaultInstance = null;
			hit = true;
		} else {
			// The table is keyed by pack name, so uri must match that key exactly.
			PackFileDatabase db = (PackFileDatabase)openDatabases.remove(uri);
			if (db != null) {
				db.closeSource();
				hit = true;
			} else hit = false;
		}
		return hit;
	}
	
	public static void closeAll() {
		if (defaultInstance != null) {
			defaultInstance.closeSource();
			defaultInstance = null;
		}
		// Each close is guarded separately, so a failure is logged and the rest still close; the
		// table is emptied afterwards.
		Hashtable databases = openDatabases;
		Enumeration elements = databases.elements();
		while (elements.hasMoreElements()) {
			try {
				PackFileDatabase db = (PackFileDatabase)elements.nextElement();
				if (db != null) db.closeSource();
			} catch (Exception e) { Logger.logErrorWithTrace("close FileDB", e); }
		}
		databases.clear();
	}
	
	public static boolean shouldFetchRemote(String uri, String base) {
		// True with a base uri, or when the uri contains that path segment anywhere after its
		// first character.
		return base != null || uri.indexOf("/navbr/net/") > 0;
	}

	/**
	 * Returns the entry on a local or tile hit, and null when neither source has the data.
	 */
	private PackEntryStream openResource(String uri, String baseUri, PackEntryStream entry, int mapId, boolean allowRemote, ByteCounter counter) {
		TrackSource file = null;
		if (entry == null) entry = new PackEntryStream();
		entry.database = this;
		entry.source = source;
		try {
			file = (TrackSource)ConnectionFactory.openConnection(uri, 1);
			// first try exact resource
			if (FileTask.exists(uri, file)) {
				entry.attachSource(file);
				// Marks the data as coming from a local file.
				entry.cached = false;
			} else {
				// the local file is not used on this path
				if (file != null) try { file.close(); } catch (Exception e) {}
				file = null;
				// if fails, try map tile cache
				if (allowRemote) {
					if (shouldFetchRemote(uri, baseUri)) {
						byte[] tileBytes = MapLoader2.getInstance().loadTile(uri, baseUri, mapId, counter);
						if (tileBytes != null) {
							DeviceInfo.getInstance().setActive(true);
							entry.attachBytes(tileBytes);
							entry.cached = true;
							return entry;
						}
					}
				} else if (counter != null && MapLoader2.hasMarkerFile(uri)) counter.count = 404;
				// The passed entry, never opened on this path, is dropped and null is returned.
				entry = null;
			}
		} catch (Exception ee) {
			// release what was opened before passing the error on
			if (entry != null) try { entry.close(); } catch (Exception e) {}
			if (file != null) try { file.close(); } catch (Exception e) {}
			throw ee;
		}
		return entry;
	}

	/**
	 * Finds an entry in a pack: nodesUri selects the node table and uri the name inside it, each
	 * matched by the hash of its lowercased text. Returns the entry with its stream set, the entry
	 * without a stream when the source cannot be opened or a hash is missing, or null after
	 * rejecting an oversized table.
	 */
	private PackEntryStream openPacked(String dbUri, String nodesUri, String uri, PackEntryStream entry, boolean localOnly) {
		try {
			if (entry == null) entry = new PackEntryStream();
			entry.database = this;
			// Blocks until no other entry holds the database; from here every exit must leave the
			// entry closable so the in-use flag is cleared.
			entry.acquire(localOnly);
			// A different pack drops the open input and all cached tables, since hashes and
			// offsets belong to one file.
			if (currentName != null && !dbUri.equalsIgnoreCase(currentName)) { // reload definitions,if not the same database
				closeSource();
				resetCache();
			}
			try {
				// find name
				int nodeHash = nodesUri.toLowerCase().hashCode();
				int nameHash = uri.toLowerCase().hashCode();

				// open the definition file and cache if necessary
				int dbHash = dbUri.toLowerCase().hashCode();
				// load it if it wasn't the current definitionfile
				if (index == null || dbHash != lastNameHash) { // different file
					lastNameHash = dbHash;
					if (!openSource(dbUri)) return entry;
					int indexLen = dataInput.readInt();
					// Headers claiming more than 10000 index pairs are rejected; the entry is closed
					// first, which releases the in-use mark.
					if (indexLen > 10000) {
						entry.close();
						entry = null;
						return entry;
					}
					index = new int[2 * indexLen];
					for (int i = 0; i < index.length; i++) {
						index[i] = dataInput.readInt();
					}
					// Example: a count of 3 means six ints follow, so the index ends at 4 + 24 =
					// 28, where position and indexBase are set.
					position = 4 + index.length * 4;
					indexBase = position;
				}
				// find spec location
				int nodeEntry = -1;
				// The cache is checked first so a recently read node table needs no seek.
				for (int i = 0; i < cache.length; i++) {
					if (cache[i][0] == nodeHash) {
						nodeEntry = i;
						break;
					}
				}
				if (nodeEntry == -1) {
					// The top index is searched as pairs keyed by hash; the table must be sorted
					// ascending by signed hash for the search to find it.
					nodeEntry = binarySearch(index, nodeHash, 2, 0);
					if (nodeEntry < 0) return entry;
					// Node offsets are unsigned 32-bit values counted from the file start, not
					// relative to indexBase.
					long offset = (index[nodeEntry + 1] & 0xffffffffl);
					long skip = offset - position;
					if (skip >= 0) {
						skipForward(skip);
						position = offset;
					} else if (markable) {
						rewind();
						skipForward(offset);
						position = offset;
					} else {
						// A stream that cannot be marked is reopened at offset zero instead.
						if (!openSource(dbUri)) return entry;
						skipForward(offset);
						position = offset;
					}

					int size = dataInput.readInt();
					if (size > 10000) {
						entry.close();
						entry = null;
						return entry;
					}
					// add it to the cache
					nodeEntry = cacheNext;
					cacheNext = (cacheNext + 1) % cache.length;
					// Slot 0 holds the node hash, followed by size triples.
					cache[nodeEntry] = new int[size * 3 + 1];
					cache[nodeEntry][0] = nodeHash;
					for (int i = 1; i < cache[nodeEntry].length; i++) {
						cache[nodeEntry][i] = dataInput.readInt();
					}
					// The hash slot counts for the size int read before the table, so position
					// stands at the true offset.
					position += cache[nodeEntry].length * 4;
				}

				// find
				int nameEntry = binarySearch(cache[nodeEntry], nameHash, 3, 1);
				// The triples start after the hash slot, so the search uses block 3 from offset 1.
				// A table of size n gives n records, and the result is the slot of the name hash,
				// followed by its offset and size.
				if (nameEntry >= 0) {
					long offset = (cache[nodeEntry][nameEntry + 1] & 0xffffffffl) + indexBase;
					long size = cache[nodeEntry][nameEntry + 2];
					// Same three-way seek as for the node table, now to the entry's absolute
					// offset.
					if (offset >= position) {
						long skip = offset - position;
						position += skip;
						skipForward(skip);
					} else if (markable) {
						rewind();
						skipForward(offset);
					} else {
						if (!openSource(dbUri)) return entry;
						skipForward(offset);
					}
					position = offset;
					// Hands the shared input to the entry, limited to the entry size; the entry's
					// close later adds what it read to position.
					entry.setStream(input, (int)size);
				}
			} catch (Exception e) { 
				// On failure the entry is closed, which clears the database's in-use flag, before
				// the error is passed on.
				entry.close();
				throw e; 
			}
			return entry;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * cacheNext is kept; the fresh one-int slots are overwritten in turn as tables load.
	 */
	public void resetCache() {
		if (index != null) {
			index = null;
			cache = new int[16][1];
		}
	}
	
	private void rewind() throws IOException {
		input.reset();
	}
	
	private void mark(int len) {
		input.mark(len);
	}
	
	/**
	 * Skips offset bytes. While no strategy is fixed, skips over 32000 bytes use input.skip and
	 * are timed. Two more slow (over 50 ms) than fast skips switch to reading through a 4096-byte
	 * buffer, two more fast ones keep skipping, and either result stops the timing.
	 */
	private void skipForward(long offset) throws IOException {
		// time long skips and switch between skipping and reading into a buffer accordingly
		if (!buffered && offset > 32000) {
			long before = System.currentTimeMillis();
			long skipped = 0;
			while (skipped < offset) {
				long skipNow = input.skip(offset - skipped);
				if (skipNow <= 0) break;
				skipped += skipNow;
			}
			long after = System.currentTimeMillis();
			if (after - before > 50) skipSpeedScore++; else skipSpeedScore--;
			if (skipSpeedScore == 2) {
				useSkip = false;
				buffered = true;
				buffer = new byte[4096];
			} else if (skipSpeedScore == -2) {
				useSkip = true;
				buffered = true;
			}
		} else if (useSkip) {
			long skipped = 0;
			while (skipped < offset) {
				long skipNow = input.skip(offset - skipped);
				if (skipNow <= 0) break;
				skipped += skipNow;
			}
		} else {
			long readNow;
			do {
				// Reads at most 4096 bytes at a time: 10000 bytes take reads of 4096, 4096 and
				// 1808 when each read fills its request.
				int len = (int)(offset <= 4096 ? offset : 4096);
				readNow = input.read(buffer, 0, len);
				offset -= readNow;
			} while (readNow != -1 && offset > 0);
		}
	}
	
	/**
	 * Replaces the current input with the named pack and marks its start when the stream allows
	 * it. Returns false when a classpath resource is missing or an IOException occurs; currentName
	 * is already set by then.
	 */
	private boolean openSource(String uri) {
		closeSource();
		currentName = uri;
		boolean opened = false;
		try {
			// callees may throw IOException without declaring it
			if (false) throw (IOException) null;
			int markLimit = 0;
			if (uri.startsWith("res:/")) {
				// Text after res:/ is a classpath path; such streams are treated as not markable,
				// so backward seeks reopen them.
				String path = uri.substring(5);
				input = getClass().getResourceAsStream(path);
				if (input != null) {
					DataInputStream stream = new DataInputStream(input);
					input = stream;
					dataInput = stream;
				} else return false;
				markable = false;
			} else {
				source = (TrackSource)ConnectionFactory.openConnection(uri, 4);
				input = source.openDataInputStream();
				dataInput = (DataInput)input;
				// The mark limit is the full file length, so a reset back to the start stays valid
				// from anywhere in the file.
				markLimit = (int)source.getLength();
				markable = input.markSupported();
			}
			if (markable) mark(markLimit);
			lastNameHash = uri.toLowerCase().hashCode();
			opened = true;
		} catch (IOException e) {}
		return opened;
	}
	
	public void closeSource() {
		// Position and name are cleared even when no input is open.
		position = 0;
		currentName = null;
		if (input != null) {
			try { input.close(); } catch (Exception e) {}
			try { if (source != null) source.close(); } catch (Exception e) {}
			dataInput = null;
			source = null;
			input = null;
		}
	}
	
	@Override
	public void finalize() {
		closeSource();
	}
	
	/**
	 * Searches records of block ints whose key sits at offset within each. Returns the array index
	 * of the matching key slot, or -(insertion point + 1) when absent, so any miss is negative.
	 * Example: {5, 100, 9, 200} with block 2, offset 0 and key 9 returns 2, and index 3 holds 200.
	 */
	private static int binarySearch(int[] array, int key, int block, int offset) {
		int low = 0;
		int high = array.length / block - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			long midVal = array[mid * block + offset];
			if (midVal < key) {
				low = mid + 1;
			} else if (midVal > key) {
				high = mid - 1;
			} else {
				// key found
				return mid * block + offset;
			}
		}
		return -(low + 1);
	}
	
	/**
	 * Joins a relative path onto the directory of uri. Every .. climbs one directory and the text
	 * after the last ../ is kept, and a uri not ending in / loses a last segment that contains a
	 * dot. Example: a/b/c.png with ../d.png counts one step, keeps d.png and turns the base into
	 * a/b/; cutting one slash back gives a/d.png.
	 */
	public static String resolvePath(String uri, String subRes) {
		int offset = subRes.indexOf("..");
		int countBack = 0;
		int nextOffset = offset;
		while (nextOffset != -1) {
			nextOffset = subRes.indexOf("..", nextOffset + 2);
			countBack++;
			if (nextOffset > 0) offset = nextOffset;
		}
		if (offset != -1) subRes = subRes.substring(offset + 3);
		if (subRes.startsWith("/")) subRes = subRes.substring(1);
		else if (subRes.startsWith("./")) subRes = subRes.substring(2);
		if (!uri.endsWith("/")) {
			int lastSlash = uri.lastIndexOf('/');
			int lastDot = uri.lastIndexOf('.');
			if (lastSlash != -1 && lastDot != -1 && lastSlash < lastDot) uri = uri.substring(0, lastSlash);
			uri += "/";
		}
		int cut = uri.lastIndexOf('/');
		int currSlash = cut;
		int steps = 0;
		// Counts directory levels from the end; a slash at index 0 is not counted, and more ..
		// than levels throws.
		while (currSlash != -1) {
			int nextSlash = uri.lastIndexOf('/', currSlash - 1);
			if (nextSlash > 0 && nextSlash < currSlash) {
				steps++;
				if (countBack == steps) cut = nextSlash;
			}
			currSlash = nextSlash;
		}
		if (countBack > steps) throw new IllegalStateException("can't navigate into the target path: " + uri + " >> " + subRes);
		return uri.substring(0, cut + 1) + subRes;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
