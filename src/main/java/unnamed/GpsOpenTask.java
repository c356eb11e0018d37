/*
 * A background task that runs the menu's onGpsOpen. When it finishes, it clears busy, performs the
 * refresh the menu marked pending, and shows the connect error if one occurred.
 */
package unnamed;

class GpsOpenTask extends StepTask
{

    GpsOpenTask(GpsMenu parent)
    {
        owner = parent;
    }

    @Override
    public void perform()
    {
        try
        {
            owner.onGpsOpen();
        }
        finally { }
    }

    @Override
    public void finish()
    {
        owner.busy = false;
        owner.flushPending();
        if(failure != null)
        {
            Logger.showError(GermanUiStrings.GpsConnectError, failure);
        }
    }

    final GpsMenu owner;
}
