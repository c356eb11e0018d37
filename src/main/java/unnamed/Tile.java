/*
 * Holds one map tile's grid position, source map index and loaded image, and drops that image
 * while holding the loader's lock. Equality compares only position and map index, so a newly built
 * Tile matches a queued one with the same key.
 */
package unnamed;

public class Tile {

    public int slot;

    /** Geladenes Kachelbild */
    public BitmapImage image;

    /** X-Position der Kachel in der Karte */
    public int tileX;

    /** Y-Position der Kachel in der Karte */
    public int tileY;

    /** Index der Karte, aus der die Kachel geladen werden soll */
    public int mapIndex;

    /** Synchronisationsobjekt */
    public TileLoader loader;

    Tile(int x, int y, int mapIndex, TileLoader loader) {
        this(x, y, mapIndex);
        this.loader = loader;
    }

    Tile(int x, int y, int mapIndex) {
        this.tileX = x;
        this.tileY = y;
        this.mapIndex = mapIndex;
    }

    @Override
    public boolean equals(Object o) {
        Tile t = (Tile) o;
        return (tileX == t.tileX && tileY == t.tileY && mapIndex == t.mapIndex);
    }

    @Override
    public String toString() {
        return "(" + tileX + "," + tileY + "," + mapIndex + ") " + image;
    }

    public void release() {

        try {

            synchronized (loader) {
                // Anzahl bereits geladener Kacheln
                int cached = loader.countLoaded();

                if (image != null) {

                    if (image instanceof TextureSource)
                        ((TextureSource)image).setDirty(false);

                    image = null;
                }

                // Four is the same count at which TileLoader.run stops taking new tiles, so at
                // that level the loader is scheduled again under key 19.
                if (cached >= 4) {
                    TaskExecutor.executeOnKeyDelayedUnique(loader, 19, 0, false);
                }
            }
        }
        catch (Exception ex) {
            Logger.logErrorWithTrace("cleanUp ", ex);
        }
    }
}
