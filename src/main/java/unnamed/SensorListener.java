package unnamed;

public class SensorListener implements LocationListener2 {

    final MovementManager manager;
    
    public SensorListener(MovementManager mmgr) {
        manager = mmgr;
    }

    @Override
    public void onLocationUpdate(LocationProvider lp, LocationInfo li) {

        ((StatisticListener)MovementManager.getInstance()).onLocation(li);
    }

    @Override
    public int getPriority() {
        // Priority 0 for the location provider.
        return 0;
    }

}
