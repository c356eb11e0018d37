package unnamed;

/**
 * Validates map anchors with a cached checker.
 */
public class AnchorValidator {
    
    private AbstractPanel checker;
    private GameStateProvider anchor;
    /**
     * -1 never matches a zoom, forcing a checker on first use.
     */
    private int anchorIndex = -1;
    private TileKeys map;

    /**
     * Constructs a checker validating the map.
     */
    public AnchorValidator(TileKeys map) {
        this.map = map;
    }
    
    public String describe() {
        return (checker != null) ? checker.getLabel() : "Keine Information!";
    }
    
    /**
     * Reset the anchor checker.
     */
    public void clearChecker() {
        checker = null;
    }

    /**
     * Check whether the given zoom level and position has to be hidden
     * 
     * @return true if the anchor does not fulfill the requirements
     */
    public boolean isBlocked(boolean unlocked, GameStateProvider anchor, int zoom, int px, int py) {
	// The checker is rebuilt whenever the anchor identity or the zoom changes, or after
	// clearChecker.
	if (anchor != this.anchor || anchor == null || checker == null || anchorIndex != zoom) {
            try {
                checker = createChecker(map, anchor);
                this.anchor = anchor;
                anchorIndex = zoom;
            } catch(Exception e) {
                e.printStackTrace();
                Logger.logErrorMessage("isMapAnchorValid.createChecker "+ anchor);
                // A failure to build a checker blocks the position.
                return true;
            }
	}
        return !checker.applyState(unlocked, anchor, zoom, px, py);
    }


    /**
     * Create the checker matching the anchor's map data.
     */
    private static AbstractPanel createChecker(TileKeys map, GameStateProvider anchor) {
        byte[] bytes = anchor.getBoard().data;
        // Empty board data is allowed entirely when paused, otherwise by zoom level only.
        if (bytes == null || bytes.length == 0) {
            if (anchor.isPaused()) {
                return new AllowAllChecker();
            }
            return new LowZoomChecker(map);            
        }
        // Data starting with the network key is never restricted; other data is checked by zones.
        if (StringUtils.startsWithBytes(bytes, TileKeys.NET_KEY_4.data, bytes.length)) {
            return new AllowAllChecker();
        }
        return new ZoneChecker(map, anchor);
    }
    

}
