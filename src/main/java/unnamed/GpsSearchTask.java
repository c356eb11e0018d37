/*
 * A background task that runs the menu's onGpsSearch. On success it refreshes the location. On
 * failure it flushes any pending refresh, prints the trace and shows the search error.
 */
package unnamed;

class GpsSearchTask extends StepTask
{

    GpsSearchTask(GpsMenu parent)
    {
        owner = parent;
    }

    @Override
    public void perform()
    {
        owner.onGpsSearch();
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
            owner.flushPending();
            failure.printStackTrace();
            Logger.showError(GermanUiStrings.GpsSearchError, failure);
        }
    }

    final GpsMenu owner;
}
