/*
 * Callback that updates a route from a Track node, with a flag for recording.
 */
package unnamed;

public interface RouteUpdater {
    
    void updateRoute(Track node,  boolean record);
 
}
