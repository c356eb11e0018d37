package unnamed;

/**
 * URL builder for map tiles.
 */
public class MapUrlBuilder extends UrlBuilder {

    /**Tile size.*/
    private int tileSize;
    
    /**Base URL.*/
    private String baseUrl;    

    /**
     * Constructs a map URL builder.
     * 
     * @param mapDescriptor map descriptor 
     */
    public MapUrlBuilder(MapDescriptor mapDescriptor) {
        tileSize = mapDescriptor.getDetails().tiledDelimiter;        
    	baseUrl = mapDescriptor.mapPath + mapDescriptor.getDetails().path;    	        
    }

  /**
   * Builds the path of a map tile.
   * 
   * @param base base path, or null for the default base URL
   * @param x x-coord
   * @param y y-coord
   * @param appendExt flag indicating whether to append an extension
   * 
   * @return tile path
   */
    @Override
    public String buildUrl(String base, int x, int y, boolean appendExt) {
        StringBuffer buffer = new StringBuffer();
        // Tiles are nested in two folder levels: groups of 5 * tileSize coordinates, then groups
        // of tileSize. For example with tileSize 256, x 1300 and y 600 this gives
        // 1_0/5_2/map_1300_600.
        int cellX2 = tileSize * 5;
        int cellX1 = tileSize;
        if (base == null) {
            base = baseUrl;
        }
        buffer.append(base);
        // A slash is added only when the base does not already end in one, so no double slash is
        // produced.
        if (!base.endsWith("/")) {
            buffer.append("/");
        }
        // A tile size of 0 skips the folders, which also prevents division by zero.
        if (cellX2 != 0) {
            buffer.append(x / cellX2 + "_" + y / cellX2 + "/");
            buffer.append(x / cellX1 + "_" + y / cellX1 + "/");
        }
        buffer.append("map_");
        buffer.append(x);
        buffer.append("_");
        buffer.append(y);
        if (appendExt) {
            buffer.append(".npg");
        }
        return buffer.toString();
    }

    /**
     * Returns no URL.
     * 
     * @see unnamed.UrlBuilder#getUrl(int, int)
     */
    @Override
    public String getUrl(int x, int y) { return null;}            
}
