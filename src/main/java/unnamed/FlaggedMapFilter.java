/*
 * Accepts only descriptors marked hidden; loadMapsInternal applies it for flag 0x80.
 */
package unnamed;

final class FlaggedMapFilter implements BoardFilter
{
    @Override
    public boolean accept(MapDescriptor2 descriptor)
    {
        return descriptor.isHidden();
    }

}
