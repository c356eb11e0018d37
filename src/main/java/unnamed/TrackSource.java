/*
 * Wraps one local file, named by a plain path or a "file:" URI, and opens streams on it or runs
 * file system queries and changes on it. The read-only flag fixed at construction picks the stream
 * type: read-only input goes through a RandomAccessFile wrapper, and the two output-stream openers
 * refuse to run. The last opened input and output streams are kept in fields so close() can shut
 * both. Several methods rethrow checked IOExceptions unchecked through sneakyThrow.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Gives stream and file system access to a local file.
 */
public class TrackSource implements IoAction {
	/**
	 * Holds only the most recent stream from openInputStream or openDataInputStream.
	 */
	private InputStream inputStream;
	/**
	 * Holds the stream from openOutputStream or openDataOutputStream; openAppendStream's stream is
	 * not stored here, so close() does not reach it.
	 */
	private OutputStream outputStream;
	private File localFile;
	/**
	 * Set once by the constructor; setReadOnly leaves it unchanged.
	 */
	private boolean readOnly;

	public TrackSource(String sourceUrl, boolean readonly) {
		try {
			sourceUrl = stripFilePrefix(sourceUrl);
			localFile = new File(sourceUrl);
			readOnly = readonly;
		} catch (Exception e) {
			throw sneakyThrow(new IOException("invalid URI = " + sourceUrl + "("+ e +")"));
		}
	}

	public static String toFileUri(String filepath) {
		return filepath.startsWith("file://") ? filepath : "file://" + filepath;
	}

	/**
	 * Returns filepath without its "file:" URI prefix. Does nothing if there is no prefix.
	 */
	public static String stripFilePrefix(String filepath) {
		if (!filepath.startsWith("file:/")) {
			return filepath;
		} else if (filepath.startsWith("file:///")) {
			// Each form keeps the root slash: "file:///sdcard/a.gpx" gives "/sdcard/a.gpx".
			return filepath.substring(7);
		} else if (filepath.startsWith("file://")) {
			return filepath.substring(6);
		} else {
			return filepath.substring(5);
		}
	}

	/**
	 * Each stream closes in its own try, so a failing input close still lets the output close;
	 * nulling both makes a second close() do nothing.
	 */
	@Override
	public void close() {
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (final Exception e) {
			// ignore
		}

		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (final Exception e) {
			// ignore
		}

		inputStream = null;
		outputStream = null;
	}

	/**
	 * Read-only mode checks existence itself; writable mode relies on FileInputStream, which
	 * throws FileNotFoundException for a missing file.
	 */
	public InputStream openInputStream() throws IOException {
		if (readOnly) {
			if (!localFile.exists()) {
				throw new IOException("invalid URI_1(" + localFile.getAbsolutePath() + ")");
			} else {
				RandomAccessFile ras = new RandomAccessFile(localFile, "r");
				inputStream = new RandomAccessInputStream(ras);
			}
		} else {
			inputStream = new FileInputStream(localFile);
		}

		return inputStream;
	}

	/**
	 * Like openInputStream, but the writable branch wraps in DataInputStream and errors leave
	 * unchecked through sneakyThrow.
	 */
	public InputStream openDataInputStream() {
		try {
			if (readOnly) {
				if (!localFile.exists()) {
					throw new IOException("invalid URI_3(" + localFile.getAbsolutePath() + ")");
				} else {
					RandomAccessFile ras = new RandomAccessFile(localFile, "r");
					inputStream = new RandomAccessInputStream(ras);
				}
			} else {
				inputStream = new DataInputStream(new FileInputStream(localFile));
			}

			return inputStream;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * FileOutputStream creates the file or truncates an existing one.
	 */
	public OutputStream openOutputStream() {
		try {
			if (readOnly) {
				throw new IOException("Not supported");
			}
			outputStream = new FileOutputStream(localFile);
			return outputStream;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public OutputStream openDataOutputStream() throws IOException {
		if (readOnly) {
			throw new IOException("Not supported");
		}
		outputStream = new DataOutputStream(new FileOutputStream(localFile));
		return outputStream;
	}

	/**
	 * The append flag sends writes to the end of the existing file; the caller must close the
	 * returned stream.
	 */
	public OutputStream openAppendStream(long offset) {
		try {
			return new FileOutputStream(localFile, true);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Comes from StorageInfo for this path, not from the file's own size, which getLength gives.
	 */
	public long getDiskSize() {
		return StorageInfo.getTotalBytes(localFile.getPath());
	}

	/**
	 * Returns 0 when the file does not exist, as File.length does.
	 */
	public long getLength() {
		return localFile.length();
	}

	public boolean isReadable() {
		return localFile.canRead();
	}

	public boolean isHidden() {
		return localFile.isHidden();
	}

	public void setReadOnly(boolean readOnly) {
		// intentionally does nothing
	}

	public Enumeration listEntries() {
		// File.list gives null when the path is not a readable directory, which becomes an empty
		// enumeration; entries are bare names, not paths.
		String[] entries = localFile.list();
		Vector result = new Vector();
		if (entries != null) {
			for (String s : entries) {
				result.add(s);
			}
		}
		return result.elements();
	}

	public Enumeration listEntriesFiltered(String filter, boolean includeHidden) {
		// there is no support of searching pattern or hidden files filtering
		return listEntries();
	}

	public void createFile() {
		try {
			// An existing file is left as is and raises no error; only I/O failures are rethrown.
			localFile.createNewFile();
		} catch (final IOException e) {
			throw sneakyThrow(e);
		}
	}

	public void makeDirectory() {
		// mkdir creates only the last path element and reports failure only through its ignored
		// result.
		localFile.mkdir();
	}

	public boolean exists() {
		return localFile.exists();
	}

	public boolean isDirectory() {
		return localFile.isDirectory();
	}

	public void delete() {
		localFile.delete();
	}

	public void rename(final String newName) {
		String fullPath = localFile.getPath();
		int lastSlash = fullPath.lastIndexOf("/");

		if (lastSlash < 0) {
			lastSlash = fullPath.lastIndexOf("\\");
		}

		if (lastSlash != -1) {
			String newPath;
			// A name containing "/" is taken as a full path; otherwise it replaces the last
			// element, so "/sdcard/a.gpx" renamed "b.gpx" becomes "/sdcard/b.gpx".
			if (newName.contains("/")) {
				newPath = newName;
			} else {
				newPath = fullPath.substring(0, lastSlash + 1) + newName;
			}
			// localFile keeps the old path afterwards, so later calls on this object still name
			// it.
			localFile.renameTo(new File(newPath));
		}
	}

	public String getName() {
		return localFile.getName();
	}

	public String getDirectoryPath() {
		// Always ends in "/": a directory gives its own path, a file its parent, so
		// "/sdcard/a.gpx" gives "/sdcard/".
		return this.isDirectory() ? (localFile.getPath() + "/") : (localFile.getParent() + "/");
	}

	public String toUrl() {
		String path = localFile.toURI().getPath();
		return (path.charAt(0) == '/' && path.charAt(1) == '/') ? ("file:" + path) : ((path.charAt(0) == '/') ? ("file:/"
				+ path)
				: ("file://" + path));
	}

	public long getLastModified() {
		// Milliseconds since the epoch, or 0 for a missing file.
		return localFile.lastModified();
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the original checked exception is thrown as is; the
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}

}
