package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that feeds location data to the statistic modules and ticks them once a second while
 * started; listeners get signal 0 per tick and 1 after update().
 */
public class MovementManager implements StatisticListener, StatisticStore {

    private static MovementManager instance = null;
    
    private boolean running;
    private int state;
    private int lastHash;
    private Object owner;
    private Timer timer;
    private TimerTask timerTask;
    /** manager for the LocationListener */
    private LocationListener2 listener = null;
    /** current movement type */
    private Rated movementType = null;
    /** container for ModuleListener */
    private ObjectVector callbacks = null;
    /** container for StatParameterModules */
    private ObjectVector modules = null;
    /** storage for the parameter values */
    private String[] names = null;
    /** flags for parameter validity */
    private boolean[] flags = null;
    /** set when the modules received new data */
    private boolean dirty = false;
    
    private static final int MAX = 16;
    /** number of available statistics */
    private int activeCount;
    //statistics
    public StatisticDistanceStart stepCounter;
    StatisticElapsedTime sensorHandler;

    
    private MovementManager() {
        // Assigned before the rest of construction so that calls made during it (update(),
        // getInstance() from modules or filters) see this object instead of building a second one.
        instance = this;

        // Preferences must be registered before the modules are built so their values are already
        // loaded.
        Preferences.getInstance().register();
        
        listener = new SensorListener(this);

        //create container for listeners
        callbacks = new ObjectVector(10);
        
        //create the container for the modules
        modules = new ObjectVector(MAX);
        
        //create the statistic modules and add them to the container
        modules.addElement(new HeightStatistic(modules.size()));
        // Each module receives its own index in the container as its slot, so the order of
        // addElement calls fixes the slot numbers used by getStatistic().
        sensorHandler = new StatisticElapsedTime(modules.size());
        modules.addElement(sensorHandler);
        modules.addElement(new StatisticAltitudeMax(modules.size()));
        modules.addElement(new StatisticAltitudeMin(modules.size()));
        modules.addElement(new StatisticAltitudeGain(modules.size()));
        modules.addElement(new StatisticAltitudeLoss(modules.size()));
        modules.addElement(new StatisticDistanceToEnd(modules.size()));
        stepCounter = new StatisticDistanceStart(modules.size());
        modules.addElement(stepCounter);
        modules.addElement(new StatisticDistance(modules.size()));
        modules.addElement(new StatisticCalories(modules.size(), true, 80, 26, 180));
        modules.addElement(new StatisticSpeed(modules.size()));
        modules.addElement(new StatisticPaceAverageValue(modules.size()));
        modules.addElement(new StatisticSpeedMax(modules.size()));
        modules.addElement(new StatisticPace(modules.size()));
        modules.addElement(new StatisticPaceAverage(modules.size()));
        modules.addElement(new StatisticHeading(modules.size()));
        // Every module is counted as active here; getStatistics(1) sizes its result from this, so
        // a module that reports inactive leaves a null at the end of the array.
        activeCount = modules.size();
        flags = new boolean[modules.size()];
        
        //create the movement type and register it as listener
        movementType = new SpeedRating();
        // Registered first, so the movement type is notified before any view registered later.
        addCallback((ModuleListener) movementType);

        //finish the construction with an update
        update();
    }

    public static void release() {
        if (instance != null) {
            // Stops the timer and observer registration before dropping the instance; a later
            // getInstance() builds a fresh manager.
            instance.stop(null);
            instance = null;
        }
    }

    @Override
    public StatisticValue getStatistic(int slot) {
        // A negative slot is not caught here and reaches elementAt().
        if (slot < modules.size()) {
        return (StatisticValue) modules.elementAt(slot);
        }
        else {
            return null;
        }
    }

    /**
     * None-static method from interface StatisticStore.
     *                Get modules. Either all (2), or only active ones (1).
     *
     * @param mode flag for the requested subset of modules
     * @return array of modules (StatisticValue)
     */
    @Override
    public Object[] getStatistics(int mode) {
        Object[] result;
        if (modules.isEmpty())
            result = null;
        else if (mode == 2) {
            // Returns the container's backing data, which may be longer than size() and padded
            // with nulls.
            result = modules.getElementData();
        } else if (mode == 1) {
            // Entries beyond the number of active modules remain null.
            result = new Object[activeCount];
            int k = 0;
            for (int i = 0; i < modules.size(); i++) {
                if (((StatisticValue) modules.elementAt(i)).isActive()) {
                    result[k] = modules.elementAt(i);
                    k++;
                }
            }
        } else
            result = null;
        return result;
    }
    
    public static StatisticStore getInstance() {
        // Double-checked creation; the constructor assigns instance itself, so the result of new
        // is not stored.
        if (instance == null) //fast check
        {
            synchronized (MovementManager.class) {
                if (instance == null) //safe check
                {
                    new MovementManager(); 
                }
            }            
        }
        return instance;
    }
    
    /**
     * Method from interface StatisticStore.
     *                Starts the updates of all modules.
     *
     * @param id unique identifier of the calling object
     * @return true if the start distance is already known, else false
     */
    @Override
    public boolean start(Object id) {

        boolean result = true;
        // Set to 0 on every start; resetModules() sets it to 2.
        state = 0; //invalidate slot value
        try
        {
            // Modules are reset only when a different non-null caller starts; the same caller
            // resumes without losing its values.
            if (id != null && id != owner) {
                resetModules();
            }
            running = true;
            LocationProvider.getInstance().addObserver(listener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when registering the observer failed above.
        owner = id;
        if (timer == null) {
            timer = new Timer();
        }

        // Only one update task is scheduled however often start() is called; the first tick runs
        // at once, then every 1000 ms.
        if (timerTask == null) {
            timerTask = new MovementUpdateTask(this);
            timer.schedule(timerTask, 0, 1000);
        }
        // Reports whether a start distance is already known, as a distance above 0.
        result = stepCounter != null && stepCounter.getFloatValue() > 0;
        return result;
    }

    /**
     * Method from interface StatisticStore.
     *                Stops the updates of all modules.
     *
     * @param id unique identifier of the calling object
     */
    @Override
    public void stop(Object id) {

        // Stops the tick task and removes the location observer before the timer is cancelled.
        cancelTasks();
        if (timer != null) {
            timer.cancel();
        }
        timer = null;

        // Only the current owner releases ownership; any caller still stops the updates.
        if (id != null && id == owner) {
            owner = null;
        }
        running = false;
    }

    // undoes the registrations done in start()
    private void cancelTasks() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if (LocationProvider.instance != null)
                LocationProvider.instance.removeObserver(listener);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void clearState() {
        // Unlike stop(), the timer object and running flag are kept.
        cancelTasks();
        
        sensorHandler.refresh(null, 2);
    }

    /**
     * Adds a ModuleListener, unless it is already registered.
     *
     * @param object the listener to add
     */
    @Override
    public void addCallback(ModuleListener object) {
        
        if (!callbacks.contains(object)) {
            callbacks.addElement(object);
        }
    }

    /**
     * Called with each new location; valid locations are passed to all modules.
     *
     * @param locationInfo the new location
     */
    @Override
    public void onLocation(LocationInfo locationInfo) {
        boolean valid;
        //check sanity of the incoming values
        valid = (locationInfo != null) && 
                        (locationInfo.getQuality() > 1)
                        && (locationInfo.getPosition().getAltitude() != 0);
        //process modules if data is good
        if (valid) {
            for (int i = 0; i < modules.size(); i++) {
                ((StatisticValue) modules.elementAt(i)).refresh(locationInfo, 1);
        
            }
        }
        dirty = true;
    }

    @Override
    public void onPosition(Coordinate coord) {
        for (int i = 0; i < modules.size(); i ++) {
            ((StatisticValue) modules.elementAt(i)).refreshAt(coord, 4);
        }
        dirty = true;
    }

    @Override
    public void onTrackFix(LocationInfo coord) {

        // These refreshes apply only while not started; while running, the modules take data from
        // onLocation() instead.
        if (!isRunning()) {

            StatisticValue statistic =
                getStatistic(StatisticSpeed.slot);
            if (statistic != null) {
                statistic.refresh(coord, 4);
            }

            statistic = getStatistic(HeightStatistic.currentHeight);
            if (statistic != null) {
                statistic.refresh(coord, 4);
            }

            // The distance modules are refreshed only when a track is loaded.
            if (AppState.getInstance().getMapLayer().getTo() != null) {
                statistic = getStatistic(StatisticDistanceToEnd.slot);
                if (statistic != null) {
                    statistic.refresh(coord, 4);
                }

                statistic = getStatistic(StatisticDistanceStart.slot);
                if (statistic != null) {
                    statistic.refresh(coord, 4);
                }
            }
        }
    }

    private void refreshModules() {

        // Only while stopped, so a running recording is not disturbed.
        if (!isRunning()) {
            for (int i = 0; i < modules.size(); i++) {
                ((StatisticValue) modules.elementAt(i)).refresh(null, 3);

            }
        }
    }
    
    /**
     * Returns the current movement type.
     *
     * @return a Rated object
     */
    @Override
    public Rated getMovementType() {
        return movementType;
    }

    /**
     * Resets all modules.
     */
    public void resetModules() {

        for (int i = 0; i < modules.size(); i++) {
            ((StatisticValue) modules.elementAt(i)).reset();
        }
        dirty = true;
        state = 2;
    }

    /**
     * Resets the modules when the current track changed
     *                and notifies the listeners.
     */
    @Override
    public void update() {
        if (AppState.getInstance() != null) {
        Track activeTrack = AppState.getInstance().getMapLayer().getTo();
            if (activeTrack != null) {
                int hash = activeTrack.hashCode();
                // The track is recognised by its hashCode, so a new track object with the same
                // hash does not reset the modules.
                if (hash != lastHash) {
                    lastHash = hash;

                    resetModules();
                    
                    refreshModules();
                }
            }
            else if (!running) {
                resetModules();
                lastHash = 0;
            }

            // Signal 1 is sent on every update, whether or not anything was reset.
            notifyCallbacks(1);
        }
    }

    @Override
    public boolean isRunning() {

        return running;
    }

    @Override
    public boolean isEmpty() {
        return modules.isEmpty();
    }

    /**
     * Method to push the given signal to all registered listeners.
     *
     * @param mode the signal to send
     */
    final void notifyCallbacks(int mode) {

        for (int i = 0; i < callbacks.size(); i++) {
            ((ModuleListener) callbacks.elementAt(i)).onNotify(mode);
         }
    }
}
