/*
 * Shows a route between two coordinates; MapsNavigationHandler implements it.
 */
package unnamed;

public interface NavigationHandler
{
    void openRoute(Coordinate start, Coordinate end);
}
