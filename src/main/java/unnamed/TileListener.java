package unnamed;

/**
 * Told when a tile image that was waited for has arrived in a TileCache.
 */
public interface TileListener {
	void notifyChanged();
}
