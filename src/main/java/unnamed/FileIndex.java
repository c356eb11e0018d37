/*
 * Builds a flat list of FileEntry objects by walking one or more root paths through
 * ConnectionFactory, then hands them out by index or as a sorted copy. The constructor scans the
 * roots in turn. It resets curpath and baseLength for each root, and addFile reads them, so each
 * entry's name is cut relative to its own root. Entries are kept in insertion order and also in a
 * table keyed by name, where a later duplicate name replaces the earlier one in the table only.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class FileIndex {
	private ObjectVector entries = new ObjectVector();
	private Hashtable entriesByName = new Hashtable();
	/**
	 * A negative depth means no limit. Otherwise folders at depths up to maxDepth are listed, so a
	 * depth of 0 lists only the roots' direct children.
	 */
	public int maxDepth = -1;
	private int options;
	private String curpath;
	private int baseLength;

	FileIndex() {
	}

	public FileIndex(int depth, String[] paths, int options) throws Exception {
		this.options = options;
		int cnt = paths.length;
		maxDepth = depth;
		for (int x = 0; x < cnt; x++) {
			curpath = StringUtils.withTrailingSlash(paths[x]);
			baseLength = curpath.length();
			scan(curpath, 0);
		}
	}

	public FileIndex(int depth, String[] paths) throws Exception {
		this(depth, paths, 0);
	}

	public boolean isRecursive() {
		return (options & 1) == 1;
	}

	public int size() {
		return entries.size();
	}

	public FileEntry get(int index) {
		return (FileEntry) entries.elementAt(index);
	}

	public FileEntry[] toSortedArray(OrderMode mode) {
		ObjectComparator cmp = mode.getComparator();
		entries.trimToSize();
		Object[] elements = entries.getElementData();
		Object[] tmp = new Object[elements.length];
		// The sorted entries are read back from tmp, not from elements.
		MathUtils.mergeSort(elements, tmp, 0, cmp);
		FileEntry[] entries1 = new FileEntry[elements.length];
		int cnt = entries1.length;
		for (int x = 0; x < cnt; x++) {
			entries1[x] = (FileEntry) tmp[x];
		}
		return entries1;
	}

	private void scan(String path, int depth) throws Exception {
		TrackSource f = null;
		try {
			// A null connection is an error, but a root that does not exist is skipped silently.
			f = (TrackSource) ConnectionFactory.openConnection(path, 1);
			if (f == null) {
				throw new Exception("Opening folder/file: \"" + path + "\" failed!");
			}
			if (!f.exists()) {
				return;
			}
			if (f.isDirectory()) {
				// Names are cut from urls in FileEntry's own "file:///" form, so a root given as
				// "file://x" or "file:////x" is measured in that form too.
				if (depth == 0) {
					baseLength = new FileEntry(0, f).url.length();
				}
				// The root itself (depth 0) never becomes an entry, and deeper folders become
				// entries only when bit 1 of options is set.
				if ((depth > 0) && (isRecursive())) {
					addFile(f);
				}
				if ((maxDepth < 0) || (depth <= maxDepth)) {
					Enumeration children = f.listEntries();
					while (children.hasMoreElements()) {
						String child = (String) children.nextElement();
						scan(StringUtils.withTrailingSlash(path) + child, depth + 1);
					}
				}
			} else {
				addFile(f);
			}
		} finally {
			if (f != null) {
				f.close();
			}
		}
	}

	private void addFile(TrackSource f) {
		add(new FileEntry(baseLength, f));
	}

	private void add(FileEntry entry) {
		entries.addElement(entry);
		entriesByName.put(entry.name, entry);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (int x = 0; x < size(); x++) {
			buf.append(get(x) + "\n");
		}
		return buf.toString();
	}
}
