package unnamed;

/**
 * Accepts only hidden descriptors.
 */
final class FlaggedMapFilter implements BoardFilter
{
    @Override
    public boolean accept(Screen3 descriptor)
    {
        return descriptor.isHidden();
    }

}
