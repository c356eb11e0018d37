/*
 * Keeps only descriptors whose refCount is zero; loadMapsInternal applies it unless flag 0x10 is
 * set.
 */
package unnamed;

final class ZeroIndexFilter implements BoardFilter
{
    @Override
    public boolean accept(MapDescriptor2 descriptor)
    {
        return descriptor.refCount == 0;
    }
}
