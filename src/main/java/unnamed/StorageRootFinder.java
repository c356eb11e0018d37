package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Lists the storage roots of the device, in the manner of the J2ME FileSystemRegistry, and writes
 * the lines of the storage search log.
 */
public class StorageRootFinder {

	/**
	 * The mounted storage volumes as absolute folder paths ending in '/': the shared storage first,
	 * then every further volume that holds a folder of the app.
	 */
	public static Enumeration findStorageRoots() {
		Vector roots = new Vector();
		addRoot(roots, Environment.getExternalStorageDirectory());
		if (MIDlet.a != null) {
			File[] dirs = MIDlet.a.getExternalFilesDirs(null);
			for (int i = 0; dirs != null && i < dirs.length; i++) {
				if (dirs[i] != null) {
					// The app's folder lies in <volume>/Android/data/<package>/files.
					String path = dirs[i].getAbsolutePath();
					int end = path.indexOf("/Android/");
					addRoot(roots, new File(end > 0 ? path.substring(0, end) : path));
				}
			}
		}
		return roots.elements();
	}

	private static void addRoot(Vector roots, File dir) {
		if (dir != null && dir.isDirectory()) {
			String path = StringUtils.withTrailingSlash(dir.getAbsolutePath());
			if (!roots.contains(path)) {
				roots.addElement(path);
			}
		}
	}

	public static void appendLine(StringBuilder log, String line) {
		log.append(line).append('\n');
	}
}
