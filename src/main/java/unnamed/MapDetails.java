/*
 * Holds the settings parsed for one map (naming, projection, tile grid and key fields) and turns
 * pixel or tile positions into tile paths through its UrlBuilder, which MapDescriptor sets during
 * its detailed parse.
 */
package unnamed;

public class MapDetails {
	public String name;
	public String prefix;
	public String path;
	public Projection projection;
	public UrlBuilder tileInfo;
	public int tiledColumns;
	public int tiledRows;
	public int tiledWidth;
	public int tiledHeight;
	public int tiledDelimiter;
	public int contentKeyId;
	public int encryptionMode;
	public byte[] encryptedKey;
	public int remoteKeyNr;
	public double scale;
	/**
	 * Starts as a holder of a null array; MapDescriptor replaces it only when a nonempty ContentId
	 * is read from a version 6 or later file.
	 */
	ByteHolder contentKey = new ByteHolder((byte[])null);
	public float scaleX = 1.0F;
	public float scaleY = 1.0F;
	public int mapVersion = 0;

	public MapDetails() {
		this.projection = null;
		this.tileInfo = null;
	}

	/**
	 * Converts pixel coordinates to tile indices by integer division, so tiledWidth and
	 * tiledHeight must be nonzero; x = 700 with tiledWidth = 256 gives column 2.
	 */
	public String getTilePathFor(String base, int x, int y, boolean appendSuffix) {
		String tilePath = this.buildTilePath(base, x / this.tiledWidth, y / this.tiledHeight, appendSuffix);
		return tilePath;
	}

	public String getTilePath(String base, int cx, int cy) {
		String tilePath = this.buildTilePath(base, cx, cy, true);
		return tilePath;
	}

	/**
	 * A cache suffix is stripped from base before tileInfo builds the URL; a null base is passed
	 * on unchanged. tileInfo must already be set.
	 */
	public String buildTilePath(String base, int cx, int cy, boolean appendSuffix) {
		String storeBase = base;
		if(base != null) {
			String clean = MapLoader2.removeCacheSuffix(base);
			storeBase = clean != null ? clean : base;
		}

		return this.tileInfo.buildUrl(storeBase, cx, cy, appendSuffix);
	}

	public String getLocalPath(int cx, int cy) {
		String localPath = this.tileInfo.getUrl(cx, cy);
		return localPath;
	}
}
