package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Loads the network maps: the app's "net" folder is a cache that mirrors the folder tree of the
 * map server. A file missing in the cache is fetched from the server (or, for tiles of maps
 * with their own tile server, from that server) and kept in the cache; a tile the server does
 * not have is remembered by a marker file next to it.
 * <p>
 * The server's address is not in the sources: SERVER_URL is a placeholder on the host of the
 * map service's location search and has to be replaced by the real one.
 */
public class MapLoader2 {

	public static final String SERVER_URL = "http://lic.mapservice.example/maps/net/";

	/** Part of every path inside the network cache. */
	private static final String NET_FOLDER = "/navbr/net/";
	/** Name of the server properties file in the cache root. */
	private static final String PROPERTIES_FILE = "properties4.mf";
	/** Suffix of the marker file of a tile the server does not have. */
	private static final String MARKER_SUFFIX = ".404";
	/** Downloads larger than this are refused. */
	private static final int MAX_SIZE = 2000000;

	private static MapLoader2 instance;

	private SettingsTable properties;

	private MapLoader2() {
	}

	public static synchronized MapLoader2 getInstance() {
		if (instance == null) {
			instance = new MapLoader2();
		}
		return instance;
	}

	public static synchronized void reset() {
		instance = null;
	}

	/**
	 * The root of the network cache, the app's "net" folder.
	 */
	public String getNetworkKey() throws IOException, FormattedException {
		return AppState.getInstance().readText("net");
	}

	/**
	 * Folder of the tile size this app uses, below the network root.
	 */
	public static String getTileSizeName() {
		return "256";
	}

	/**
	 * The path without a "?" query part (which server paths may carry); null when it has none.
	 */
	public static String removeCacheSuffix(String path) {
		int idx = path.indexOf('?');
		return idx < 0 ? null : path.substring(0, idx);
	}

	public static boolean hasMarkerFile(String uri) {
		return FileTask.exists(uri + MARKER_SUFFIX);
	}

	/**
	 * Server address of a path in the network cache; null for paths outside it.
	 */
	private static String toServerUrl(String path) {
		int idx = path.indexOf(NET_FOLDER);
		return idx < 0 ? null : System.getProperty("navbr.maps.url", SERVER_URL) + path.substring(idx + NET_FOLDER.length());
	}

	/**
	 * Settings of the server properties file; reload fetches it from the server again, otherwise
	 * the copy in the cache is used when there is one. Null when neither can be read.
	 */
	public synchronized SettingsTable loadProperties(boolean reload) {
		if (properties == null || reload) {
			try {
				String path = FileTask.joinPath(getNetworkKey(), PROPERTIES_FILE);
				byte[] data = reload ? loadBytes(path) : loadRawBytes(path);
				if (data != null) {
					SettingsTable table = new SettingsTable();
					table.load(new ByteArrayInputStream(data));
					properties = table;
				}
			} catch (Exception e) {
				Logger.logErrorWithTrace("loadProperties", e);
			}
		}
		return properties;
	}

	public void reloadProperties() {
		loadProperties(true);
	}

	/**
	 * Fetches the server properties; when their version is newer than the cached one the list
	 * of network maps is fetched again.
	 */
	public void updateIfOutdated() throws IOException, FormattedException {
		SettingsTable old = loadProperties(false);
		int oldVersion = old != null ? old.getIntOrZero("version") : -1;
		SettingsTable current = loadProperties(true);
		if (current != null && current.getIntOrZero("version") > oldVersion) {
			downloadProperties(true);
		}
	}

	/**
	 * True when the server properties are available, from the server or the cache.
	 */
	public boolean isCacheValid() {
		return loadProperties(false) != null;
	}

	/**
	 * The "maps_group" setting of the server properties (groups of map names); offline only
	 * the cached properties are read.
	 */
	public String getMapGroups(boolean offline) {
		SettingsTable table = loadProperties(!offline);
		return table != null ? table.getOrEmpty("maps_group") : "";
	}

	/**
	 * Fetches the list of network map files ("@files" in the maps folder, the first line being
	 * its header) and the descriptor files it names into the cache; returns the cached maps
	 * folder. With force the files are fetched again even when cached.
	 */
	public String downloadProperties(boolean force) throws IOException, FormattedException {
		loadProperties(force);
		String mapsPath = MapTileDownloader.getMapsPath();
		String listPath = mapsPath + "/@files";
		if (force || !FileTask.exists(listPath)) {
			loadBytes(listPath);
		}
		if (!FileTask.exists(listPath)) {
			// neither the server nor the cache has the list: no network maps are known yet
			store(listPath, "@files 0\n".getBytes());
		}
		Vector lines = FileTask.readLines(listPath, -1);
		for (int i = 1; i < lines.size(); i++) {
			String file = mapsPath + lines.elementAt(i);
			if (force || !FileTask.exists(file)) {
				loadBytes(file);
			}
		}
		return mapsPath;
	}

	/**
	 * The file from the cache, fetched from the server first when missing; null when it is in
	 * neither.
	 */
	public byte[] loadRawBytes(String path) {
		if (FileTask.exists(path)) {
			return FileTask.readBytes(path);
		}
		return loadBytes(path);
	}

	/**
	 * Fetches the file from the server into the cache; null when the server does not deliver it.
	 */
	public byte[] loadBytes(String path) {
		try {
			return loadBytesRange(path, 0, 0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/**
	 * Fetches max bytes (all for 0) from offset of the file from the server into the cache.
	 */
	public byte[] loadBytesRange(String path, int max, int offset) throws InterruptedException {
		String url = toServerUrl(path);
		if (url == null) {
			return null;
		}
		ByteCounter status = new ByteCounter();
		byte[] data = fetch(url, max, offset, status);
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (data != null) {
			store(path, data);
		}
		return data;
	}

	/**
	 * A tile not in the cache: fetched from baseUri, or with none (null or "") from the map server, and kept
	 * at uri. A missing tile leaves a marker file and the status 404 in counter. mapId is the map
	 * version, which the cached tile path already reflects.
	 */
	public byte[] loadTile(String uri, String baseUri, int mapId, ByteCounter counter) {
		String url = baseUri != null && baseUri.length() > 0 ? baseUri : toServerUrl(uri);
		if (url == null) {
			return null;
		}
		ByteCounter status = counter != null ? counter : new ByteCounter();
		byte[] data = fetch(url, 0, 0, status);
		if (data != null) {
			store(uri, data);
		} else if (status.count == 404) {
			store(uri + MARKER_SUFFIX, new byte[0]);
		}
		return data;
	}

	/**
	 * HTTP GET of the url (a byte range when max > 0); the response code goes to status. Null on
	 * failure or any code but 200 and 206.
	 */
	private static byte[] fetch(String url, int max, int offset, ByteCounter status) {
		TextWriter2 conn = null;
		InputStream in = null;
		try {
			conn = (TextWriter2) ConnectionFactory.openConnection(url, 3, true);
			conn.writeText("GET");
			if (max > 0 || offset > 0) {
				conn.writeTextPair("Range", "bytes=" + offset + "-" + (max > 0 ? "" + (offset + max - 1) : ""));
			}
			status.count = conn.readCount();
			if (status.count != 200 && status.count != 206) {
				return null;
			}
			long length = conn.getTimestamp();
			if (length > MAX_SIZE) {
				throw new IOException("HTTP content too large: " + length);
			}
			in = conn.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? (int) length : 4096);
			FileTask.copyStream(in, out);
			return out.toByteArray();
		} catch (Exception e) {
			Logger.logErrorMessage("MapLoader2 " + url + ": " + e);
			return null;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) {}
			}
			if (conn != null) {
				try { conn.close(); } catch (IOException e) {}
			}
		}
	}

	private static void store(String path, byte[] data) {
		File file = new File(TrackSource.stripFilePrefix(path));
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
			FileTask.clearCache();
		} catch (IOException e) {
			Logger.logErrorMessage("MapLoader2 store " + path + ": " + e);
		} finally {
			if (out != null) {
				try { out.close(); } catch (IOException e) {}
			}
		}
	}
}
