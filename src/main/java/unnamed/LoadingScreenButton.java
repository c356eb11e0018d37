/*
 * Button that, when clicked, starts a ProductCatalog session with its owner screen's target and
 * items as they are at that moment.
 */
package unnamed;

class LoadingScreenButton extends Button2
{
    final LoadingScreen owner;
    
    LoadingScreenButton(LoadingScreen owner, String title, int x, int y, int w, int h)
    {
        super(title, x, y, w, h);
        this.owner = owner;
    }
    
    @Override
    protected void onClick()
    {
        ProductCatalog.getInstance().startSession(owner.target, owner.items);
    }
}
