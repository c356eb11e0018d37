package unnamed;

/**
 * Decides which descriptors an atlas keeps when its descriptor list is filtered.
 */
public interface BoardFilter
{
    boolean accept(MapDescriptor2 descriptor);
}
