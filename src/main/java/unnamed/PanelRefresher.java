/*
 * Re-adds the panel's current content, so a height changed by setPosition takes effect.
 */
package unnamed;

class PanelRefresher implements Runnable
{
    final ActionPanel2 owner;

    PanelRefresher(ActionPanel2 owner2)
    {
        owner = owner2;
    }

    @Override
    public void run()
    {
        owner.setContent(owner.contentView);
    }
}
