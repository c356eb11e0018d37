/*
 * A GPS data form that pushes itself onto the display when updateButtons is called. On hide it
 * returns to the current GpsMenu instance, not to owner, without rebuilding its entries.
 */
package unnamed;

class GpsOverlay extends GpsDataForm
{

    GpsOverlay(GpsMenu parent)
    {
        owner = parent;
    }

    @Override
    public void hide()
    {
        setVisible(false);
        GpsMenu.instance.refreshMenu(false);
    }

    @Override
    public void updateButtons()
    {
        setVisible(true);
        GameMain.getDisplay().pushScreen(this);
    }

    final GpsMenu owner;
}
