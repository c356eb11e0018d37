/*
 * Finds and remembers the folder where the application keeps its data. The most recently
 * constructed instance is the shared current one used by the static getRoots, which scans the
 * storage roots and caches them sorted largest first. detectAppPath keeps a saved folder on a root
 * above 512000000 bytes; otherwise it prefers a root that already holds the folder. Failing that,
 * it creates the folder on a root or in subfolders one or two levels down, and saves the choice
 * under the "app" key. Errors are kept in errorMessage for getLastError.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class StorageRoot {
	/**
	 * Set by every constructor call; getRoots dereferences it, so it throws NullPointerException
	 * before any instance exists.
	 */
	protected static StorageRoot current = null;	
	
	protected StorageEntry[] roots;
	protected String folderName;
	protected PropertyManager store;
	protected String errorMessage;
	
	public StorageRoot(String folderName, PropertyManager store) {
		this.store = store;
		this.folderName = folderName;
		current = this;
	}

	public static StorageRoot getCurrent() {
		return current;
	}

	public static void reset() {
		current = null;
	}
	
	/**
	 * Only null or "app" resolves, to the saved app path; any other value gives null.
	 */
	public String resolvePath(String path) throws IOException, FormattedException {
		if (path == null || path.equals("app"))
			return getSavedAppPath();
		return null;
	}
	
	public static StorageEntry[] getRoots() throws Exception {
		// A successful scan is cached. A failed scan leaves roots null, so the next call scans
		// again.
		if (current.roots == null)
			current.roots = current.scanRoots();
		if (current.roots == null)
			throw new Exception(current.getLastError());
		return current.roots;
	}

	protected String ensureFolder(String path, String sub, String name, boolean readOnly) throws IOException {
		return ensureFolderChecked(path, sub, name, readOnly, false);
	}
	
	protected String ensureFolderChecked(String path, String sub, String name, boolean readOnly, boolean checkAccess) throws IOException {
		// path is ignored. The folder is sub plus name plus "/", and it is created when missing
		// whatever readOnly is, because true is passed on.
		String result = sub + name + "/";
		createDirectoryChecked(result, true, checkAccess);
		return result;
	}
	
	/**
	 * Tries to create folderName inside each subdirectory of path and returns the first URL that
	 * works. When depth is above 0, a failed subdirectory is searched one level deeper. Any
	 * listing error yields null.
	 */
	private String searchFolder(String path, int depth) {
		String result = null;
		try {
			TrackSource file = (TrackSource) ConnectionFactory.openConnection(path, 1);
			Enumeration subs = file.listEntriesFiltered("*", true);
			while (subs.hasMoreElements()) {
				String sub = StringUtils.withTrailingSlash(subs.nextElement().toString().trim());
				result = path + sub + folderName + "/";
				try {
					createDirectory(result, true);
					break;
				} catch (Exception e) {
					result = null;
					if (depth > 0) {
						result = searchFolder(path + sub, depth - 1);
						if (result != null)
							break;
					}
				}
			}
			file.close();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
	
	public String getSavedAppPath() {
		return store.getValue("app");
	}
	
	public void saveAppPath(String path) {
		store.setValue("app", path);
	}
	
	public boolean detectAppPath(boolean forceUseOfInternalStorage) {
		try {
			errorMessage = null;
			
			String oldSavedPath = store.getValue("app");
			boolean oldExists = false;
			StorageEntry oldStorage = null;
			
			// The length check skips empty and one-character saved values.
			if (oldSavedPath != null && oldSavedPath.length() > 1) {
				TrackSource oldFile = null;
				try {
					oldFile = (TrackSource) ConnectionFactory.openConnection(oldSavedPath);
					boolean exists = oldFile.exists() && oldFile.isDirectory();
					oldStorage = new StorageEntry(oldSavedPath, oldFile.getDiskSize());
					oldFile.close();
					oldExists = exists;
				} catch (Exception e) {
				}
				// A saved folder that still exists on a root above 512000000 bytes is kept without
				// scanning the roots.
				if (oldExists && oldStorage.size > 512000000L)
					return true;
			}
			
			roots = getRoots();
			// Searching proceeds with several roots or none, with a single root of at least
			// 512000000 bytes, or when internal storage is forced. A lone smaller root falls
			// through to return oldExists.
			if (roots != null && (roots.length != 1 || roots[0].size >= 512000000L || forceUseOfInternalStorage)) {
				for (int i = 0; i < roots.length; i++) {
					// A root that already holds the folder (appPath set by scanRoots) is chosen if
					// it is the only root or exceeds 512000000 bytes. Because roots are sorted
					// largest first, the biggest qualifying root wins.
					if (roots[i].appPath != null && (roots.length == 1 || roots[i].size > 512000000L)) {
						store.setValue("app", roots[i].appPath);
						return true;
					}
				}
				// An existing saved folder is kept before any new folder is created.
				if (oldExists)
					return true;
				
				
				String result = null;
				for (int i = 0; i < roots.length; i++) {
					try {
						// With several roots, the first and largest is skipped when it is internal
						// storage.
						if (roots.length > 1 && i == 0 && roots[i].internal)
							continue;

						String nextPath = StringUtils.withTrailingSlash(roots[i].path) + folderName + "/";
						try {
							// A failure here is caught, and the search then moves on to subfolders
							// of this root.
							createDirectory(nextPath, true);
							result = nextPath;
							break;
						} catch (Exception e) {}
						
						nextPath = searchFolder(roots[i].path, 0);
						if (nextPath != null) {
							result = nextPath;
							break;
						}

						result = searchFolder(roots[i].path, 1);
						if (result != null)
							break;
					} catch (Exception e) {}
				}
				if (result == null)
					return false;
				store.setValue("app", result);
				return true;
				
			}
			return oldExists;
		} catch (Exception e) {
			// Any exception, including a failed getRoots, ends in false with the message kept for
			// getLastError.
			errorMessage = GermanUiStrings.AppDirectoryError + " (" + e.getMessage() + ")";
			return false;
		}
	}
	
	/**
	 * Opens each root from StorageRootFinder, records those that exist as directories, and sets
	 * appPath on a root holding folderName. Any failure aborts the whole scan with null and sets
	 * errorMessage. Finding no roots gives an empty array.
	 */
	private StorageEntry[] scanRoots() {
		Enumeration driveEnum = StorageRootFinder.findStorageRoots();
		StorageEntry[] result = null;
		Vector found = new Vector();
		while (driveEnum.hasMoreElements()) {
			String rootSearch = (String)driveEnum.nextElement();
			TrackSource root = null;
			try {
				root = (TrackSource) ConnectionFactory.openConnection(rootSearch.startsWith("/") ? "file://" + rootSearch : "file:///" + rootSearch, 1);
				if (root.exists() && root.isDirectory()) {
					StorageEntry entry = new StorageEntry(root.toUrl(), root.getDiskSize());
					// indexOf uses StorageEntry.equals, so a root with the same URL and positive
					// size counts as a duplicate. The new entry replaces it only when its path has
					// a second colon.
					int pos = found.indexOf(entry);
					if (pos != -1) {
						if (entry.realPath) {	
							found.removeElementAt(pos);
							found.addElement(entry);
						}
					}
					else
						found.addElement(entry);
					
					Enumeration subEnum = root.listEntriesFiltered("*", true);
					while (subEnum.hasMoreElements()) {
						String name = subEnum.nextElement().toString();
						String sub = name.toLowerCase();
						// The name is lowercased before matching, so only a lowercase folderName
						// can match; appPath keeps the name's original case.
						if (sub.endsWith(folderName) || sub.endsWith(folderName + "/")) {
							entry.appPath = StringUtils.withTrailingSlash(StringUtils.withTrailingSlash(root.toUrl()) + name);
							break;
						}
					}
					root.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (root != null) {
					try {root.close();} catch (Exception ce) {}
				}
				errorMessage = GermanUiStrings.FilesystemRootRetryError + " (" + e.getMessage() + ")";

				return null;
			}
		}
		int len = found.size();
		if (len > 0) {
			result = new StorageEntry[len];
			for (int i = 0; i < len; i++)
				result[i] = (StorageEntry)found.elementAt(i);
			
			// sort by size, largest first
			for (int i = 1; i < result.length; i++) {
				for (int j = 0; j < result.length - 1; j++) {
					if (result[j].size < result[j + 1].size) {
						StorageEntry temp = result[j];
						result[j] = result[j + 1];
						result[j + 1] = temp;
					}
				}
			}
		}
		else
			result = new StorageEntry[0];
		return result;
	}
	
	public String getLastError() {
		return errorMessage;
	}

	/**
	 * Returns exists() only, so a plain file also gives true. Null, empty or one-character paths,
	 * and open failures, give false.
	 */
	public static boolean isDirectory(String path) {
		boolean result = false;
		if (path != null && path.length() > 1) {
			try {
				TrackSource directory = (TrackSource) ConnectionFactory.openConnection(path, 1);
				result = directory.exists();
				directory.close();
			} catch (Exception e) {
			}
		}
		return result;
	}

	public static boolean createDirectory(String path, boolean readOnly) throws IOException {
		return createDirectoryChecked(path, readOnly, false);
	}

	/**
	 * With readOnly true, a missing folder is created and any failure is rethrown as IOException
	 * with the path appended. With readOnly false, nothing is created, and a missing folder or a
	 * failure returns false. A path that is an existing file never returns true. checkAccess sets
	 * the folder read-only afterwards.
	 */
	public static boolean createDirectoryChecked(String path, boolean readOnly, boolean checkAccess) throws IOException {
		boolean success = false;
		try {
			success = true;
			TrackSource file = (TrackSource) ConnectionFactory.openConnection(path);
			if (file.exists()) {
				if (!file.isDirectory())
					throw new FormattedException(GermanUiStrings.CreateDirFileExistsError, path);
			}
			else 
			if (readOnly)
				file.makeDirectory();
			else
				success = false;
			if (checkAccess)
				file.setReadOnly(true);
			file.close();
		} catch (Exception e) {
			if (!readOnly)
				success = false;
			else
				throw new IOException(e.getMessage() + " " + path);
		}
		return success;
	}
	
}
