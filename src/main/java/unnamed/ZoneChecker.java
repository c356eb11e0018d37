/*
 * Builds pixel Zones from the anchor's board data, one per tile parsed by TileKeys. applyState
 * then allows a position only inside one of those zones when the view is locked or the state was
 * running at construction. A tile without bounds turns the whole set into one huge zone. No parsed
 * tiles gives an empty set, which denies every checked position.
 */
package unnamed;

/**
 * Checker for zoomed paid area.
 */
class ZoneChecker extends AbstractPanel {
    
    private Zone[] zones;
    private boolean restricted;
    private boolean alwaysCheck;

    public ZoneChecker(TileKeys model, GameStateProvider state) {
        if (state != null) {
            // Both modes are captured once. Later changes to the state are not seen until
            // AnchorValidator rebuilds the checker.
            restricted = state.isRunning();
            alwaysCheck = state.isOver();
        }
        TileInfo[] keys = model.parseTiles(state.getBoard().data);
        if (keys != null) {
            zones = new Zone[keys.length];
            for (int i = 0; i < keys.length; i++) {
                BoundingBox bb = keys[i].getBounds();
                if (bb == null) {
                    zones =  new Zone[] {new Zone(this, 0, 0, 2000000000,2000000000)};
                    return;
                }
                // The first corner's latitude is raised by 0.23 and the second corner's is lowered
                // by 0.23 before projection.
                Coordinate cold = new Coordinate(bb.getMinXMaxY().getLatitude() + 0.23, bb.getMinXMaxY().getLongitude(), 0.0F);
                Coordinate max = new Coordinate(bb.getMinYMaxX().getLatitude() - 0.23, bb.getMinYMaxX().getLongitude(), 0.0F);
                // create pixels
                int[] minPixels = state.toXyPoint(cold);
                int[] newMaxPixels = state.toXyPoint(max);
                int maxWidth = newMaxPixels[0];
                int maxHeight = newMaxPixels[1];
                // If the projected corners come out reversed on either axis, the maximum is pushed
                // to 2000000000, leaving the zone open toward large x and y.
                if (maxWidth < minPixels[0] || maxHeight < minPixels[1]) {
                    maxWidth = 2000000000;
                    maxHeight = 2000000000;
                }                
                zones[i] = new Zone(this, minPixels[0], minPixels[1], maxWidth, maxHeight);            
            }
        } else {
            zones = new Zone[0];
        }
    }

    @Override
    public boolean applyState(boolean unlocked, GameStateProvider state, int zoom, int px, int py) {
        // Unlocked and not restricted allows everything. Otherwise zoom below 4, or alwaysCheck,
        // requires a zone hit, while zoom 4 or more without alwaysCheck is allowed. Example:
        // locked, zoom 3, point (10,10) inside zone (0,0)-(20,20) is allowed; outside every zone
        // it is denied.
        if (!unlocked || restricted) {
            if (alwaysCheck || zoom < 4) {
                for (int i = 0; i < zones.length; i++) {
                    Zone z = zones[i];
                    // Bounds are inclusive on all four sides.
                    if (z.minX <= px &&  px <=  z.maxX && z.minY <= py && py <= z.maxY) {
                        return true;
                    }
                }   
            } else {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public String getLabel() {
        return GermanUiStrings.LicenseForMapMessage;
    }

}
