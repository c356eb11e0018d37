/*
 * Filters location updates before passing them to a wrapped listener. An update is dropped when
 * its known accuracy falls outside the given bounds, or when it has fewer than 3 satellites after
 * a fix with 3 or more has been seen. It is forwarded only when no location has been forwarded
 * yet, or when a once-per-second distance check finds it farther than minDistance from the last
 * forwarded position. accepted records whether the update passed the filters, not whether it was
 * forwarded.
 */
package unnamed;

public class ThrottledLocationListener
    implements LocationListener2
{

    public ThrottledLocationListener(LocationListener2 listener, int minimumInterval, int minimumDistance, float hAccuracy, float vAccuracy)
    {
        // 1000 serves as the no-limit value that the accuracy filter skips.
        minAccuracy = 1000F;
        maxAccuracy = 1000F;
        this.listener = listener;
        minInterval = minimumInterval;
        minDistance = minimumDistance;
        lastUpdateTime = 0L;
        minAccuracy = hAccuracy;
        maxAccuracy = vAccuracy;
        // When getProviderType returns 1, low-satellite fixes are dropped from the start rather
        // than only after the first good fix.
        hasSeenFix = LocationProvider.getProviderType() == 1;
    }

    public ThrottledLocationListener(LocationListener2 listener, int minimumInterval, int minimumDistance)
    {
        this(listener, minimumInterval, minimumDistance, 1000F, 1000F);
    }

    @Override
    public void onLocationUpdate(LocationProvider provider, LocationInfo location)
    {
        if(provider == null || location == null)
        {
            return;
        }
        accepted = false;
        float accuracy = location.getAccuracy();
        // Only a known accuracy (not -1) is tested. With minAccuracy 5, an accuracy of 3 is
        // dropped. With maxAccuracy 50, an accuracy of 80 is dropped.
        if((accuracy != -1F) && ((minAccuracy != 1000F)) && (accuracy < minAccuracy) || ((accuracy != -1F) && ((maxAccuracy != 1000F)) && (accuracy > maxAccuracy)))
        {
            return;
        }
        if(location instanceof GpsFixInfo)
        {
            int count = ((GpsFixInfo)location).getSatellites();
            if(count < 3)
            {
                if(hasSeenFix)
                {
                    return;
                }
            } else
            {
                hasSeenFix = true;
            }
        }
        long currentTimestamp = System.currentTimeMillis();
        boolean triggerUpdate = false;
        // With minDistance 0 or less, triggerUpdate stays false and nothing is forwarded.
        if(minDistance > 0L)
        {
            if(lastLocation == null)
            {
                triggerUpdate = true;
            } else
            if(currentTimestamp - lastUpdateCheck > 1000L)
            {
                lastUpdateCheck = currentTimestamp;
                int deltaDistance = (int)Math.abs(location.getPosition().distance(lastLocation));
                if(deltaDistance > minDistance)
                {
                    triggerUpdate = true;
                }
            }
        }
        // Set once the update passes the filters, even when it is not forwarded.
        accepted = true;
        if(triggerUpdate)
        {
            lastUpdateTime = currentTimestamp;
            lastLocation = location.getPosition();
            listener.onLocationUpdate(provider, location);
        }
    }

    @Override
    public int getPriority()
    {
        return 2;
    }

    LocationListener2 listener;
    long minInterval;
    long minDistance;
    long lastUpdateTime;
    long lastUpdateCheck;
    float minAccuracy;
    float maxAccuracy;
    Coordinate lastLocation;
    boolean hasSeenFix;
    public boolean accepted;
}
