/*
 * The checker AnchorValidator picks when the anchor's board has no data and is not paused. It
 * allows zoom levels up to 1, or every level if the map reported valid at construction.
 */
package unnamed;

/**
 * Checker for low zoom levels.
 */
class LowZoomChecker extends AbstractPanel {
    
    boolean lenient;

    public LowZoomChecker(TileKeys map) {
        lenient = map.isValid();
    }

    @Override
    public boolean applyState(boolean unlocked, GameStateProvider model, int zoom, int px, int py) {
        return (zoom <= 1 || lenient);
    }

    @Override
    public String getLabel() {
       return GermanUiStrings.ZoomLevelProRequiredMessage;
    }

}
