/*
 * A background task that runs the menu's onGpsClose. When it finishes, it clears busy, then
 * refreshes the location on success or shows the disconnect error on failure.
 */
package unnamed;

class GpsCloseTask extends StepTask
{

    GpsCloseTask(GpsMenu parent)
    {
        owner = parent;
    }

    @Override
    public void perform()
    {
        owner.onGpsClose();
    }

    @Override
    public void finish()
    {
        owner.busy = false;
        if(failure == null)
        {
            owner.refreshLocation();
        } else
        {
            Logger.showError(GermanUiStrings.GpsDisconnectError, failure);
        }
    }

    final GpsMenu owner;
}
