package unnamed;

/**
 * Accepts descriptors with no references from linked atlases.
 */
final class ZeroIndexFilter implements BoardFilter
{
    @Override
    public boolean accept(Screen3 descriptor)
    {
        return descriptor.refCount == 0;
    }
}
