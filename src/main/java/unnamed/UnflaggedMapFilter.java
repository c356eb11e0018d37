/*
 * Accepts only descriptors not marked hidden; loadMapsInternal applies it unless 0x80 or 0x100 is
 * set.
 */
package unnamed;

final class UnflaggedMapFilter implements BoardFilter
{
    @Override
    public boolean accept(MapDescriptor2 descriptor)
    {
        return !descriptor.isHidden();
    }

}
