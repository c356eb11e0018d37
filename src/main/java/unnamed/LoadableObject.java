/*
 * Base class for objects read from a settings text, of which this level handles only the MapPath
 * entry; subclasses supply getObjectName. File names and byte arrays are both funnelled into
 * loadFromStream, which loads a SettingsTable and hands it to parseMapPath. toMapString and
 * toBytes write the MapPath line back out.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public abstract class LoadableObject {
	protected String mapPath;

	public abstract String getObjectName();

	protected void setMapPath(String mapPath) {
		this.mapPath = mapPath;
	}

	protected void parseMapPath(boolean fullLoad, SettingsTable settings, String source)
			throws Exception {
		try {
			String path = settings.getOrEmpty("MapPath");
			if (path.length() > 0) {
				// A non-empty MapPath from the settings is taken only when no path is set yet, so
				// a path set earlier wins over the file's value.
				if (this.mapPath == null || this.mapPath.length() == 0) {
					setMapPath(path);
				}
			}
		} catch (RuntimeException e) {
			// Runtime errors while reading the setting are rewrapped as checked exceptions tagged
			// with the source name.
			throw new Exception("LoadableObject(\"" + source + "\") " + e.getMessage());
		}
	}

	public void loadFromStream(boolean fullLoad, InputStream in, String source)
			throws Exception {
		SettingsTable settings = new SettingsTable(20);
		settings.load(in);

		parseMapPath(fullLoad, settings, source);
	}

	public void loadFromString(boolean fullLoad, String fileName) throws Exception {
		if (fileName == null) {
			throw new FormattedException(GermanUiStrings.FileNameNullError);
		}
		byte[] data = FileTask.readBytes(fileName);
		loadFromBytes(fullLoad, data, fileName);
	}

	public void loadFromBytes(boolean fullLoad, byte[] data, String source)
			throws Exception {
		loadFromStream(fullLoad, new ByteArrayInputStream(data), source);
	}

	public String toMapString(boolean fullFile) {
		return "MapPath=" + (this.mapPath == null ? "" : this.mapPath) + "\n";
	}

	public byte[] toBytes(boolean fullFile) {
		try {
			// ISO8859_1 keeps one byte per character. If that charset is refused, the platform
			// default encoding is used.
			return toMapString(fullFile).getBytes("ISO8859_1");
		} catch (Exception e) {
		}
		return toMapString(fullFile).getBytes();
	}

	public static Hashtable indexByName(LoadableObject[] objects) {
		if (objects == null) {
			return null;
		}
		Hashtable index = new Hashtable();
		for (int i = 0; i < objects.length; i++) {
			// Keys are lower-cased object names, so lookups must use lower case too. With
			// duplicate names the later object replaces the earlier one.
			index.put(objects[i].getObjectName().toLowerCase(), objects[i]);
		}
		return index;
	}
}
