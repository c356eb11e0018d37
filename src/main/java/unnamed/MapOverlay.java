package unnamed;

/**
 * Marker type that adds no methods to InputHandler.
 */
public interface MapOverlay extends InputHandler
{ 
    // Interface methods are in InputHandler
}
