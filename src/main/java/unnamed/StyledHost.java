/*
 * Marker interface; StyledScreen applies its initial style through it when a subclass implements
 * it.
 */
package unnamed;

public interface StyledHost extends StyleHost {
}
