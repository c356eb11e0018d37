/*
 * Builds a directory listing from an ls-style argument string. Tokens starting with '-' collect
 * option letters: 'a' sets the hidden flag and 'l' sets the long format flag. The last other token
 * becomes the path, which defaults to "./". The path is resolved through the file system. If it is
 * not an existing directory, the listing falls back to the part up to the last slash. Each entry
 * is stored as the directory path, with a trailing slash, joined with the entry name.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class FileListing {

	final FileSystem fileSystem;

	private String[] entries;

	private boolean showHidden;
	private boolean longFormat;

	public FileListing(FileSystem fileSystem, String s) throws IOException {
		String path;
		String attrs;

		this.fileSystem = fileSystem;

		// Stays null when the chosen directory does not exist, so getEntries then returns null.
		entries = null;

		showHidden = false;
		longFormat = false;

		if (s != null) {
			s = s.trim();

			StringBuffer buffer = new StringBuffer(4);
			CodePointTokenizer tokenizer = new CodePointTokenizer(s, " ");
			path = "./";

			while (tokenizer.hasMoreTokens()) {
				String token = tokenizer.next();
				// A lone '-' adds no letters, and a later path token replaces an earlier one.
				if (token.charAt(0) == '-') {

					if (token.length() > 1)
						buffer.append(token.substring(1));
				} else {
					path = token;
				}
			}

			attrs = buffer.toString();
		} else {
			path = "./";
			attrs = "";
		}

		showHidden = attrs.indexOf('a') != -1;
		longFormat = attrs.indexOf('l') != -1;

		String resolvedPath = fileSystem.resolvePath(path);
		TrackSource file = (TrackSource) ConnectionFactory.openConnection(resolvedPath);

		if (!file.exists() || !file.isDirectory()) {
			String dir = resolvedPath;
			int lastIndex = dir.lastIndexOf('/');

			// For example, /a/b.txt becomes /a/. A path that already ends in '/' or has no slash
			// is kept as it is.
			if (lastIndex != -1 && lastIndex != dir.length() - 1) {
				dir.substring(lastIndex + 1);
				dir = dir.substring(0, lastIndex + 1);
			}

			resolvedPath = dir;
		}

		TrackSource dirFile = (TrackSource) ConnectionFactory.openConnection(resolvedPath);
		if (dirFile.exists() && dirFile.isDirectory()) {
			Enumeration enumeration = dirFile.listEntries();
			Vector vector = new Vector();
			while (enumeration.hasMoreElements()) {
				String name = (String) enumeration.nextElement();
				vector.addElement(StringUtils.withTrailingSlash(resolvedPath) + name);
			}

			entries = new String[vector.size()];

			for (int i = 0; i < entries.length; i++) {
				entries[i] = (String) vector.elementAt(i);
			}
		}

	}

	public String[] getEntries() {
		return entries;
	}

	public boolean isShowHidden() {
		return showHidden;
	}

	public boolean isLongFormat() {
		return longFormat;
	}

}
