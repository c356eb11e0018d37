/*
 * Sends the current position to a configured address while live tracking is switched on. accept
 * caches the name, address and on/off flag, and adds or removes a throttled location listener
 * built around this object. onLocationUpdate builds a message under this object's lock and queues
 * this Runnable, and run sends that message under the same lock.
 */
package unnamed;

public class LiveTracking implements StringListener, Runnable, LocationListener2 {

    private static AppHost host;
    private static LiveTracking instance;
    private boolean liveEnabled;
    private String liveName;
    private String liveAddress;
    /**
     * The latest message, replaced by each accepted update and read by run; both accesses hold
     * this object's lock.
     */
    private NmsMessage session;
    private ThrottledLocationListener listener = null;

    public static String getName() {
        return "Live Tracking";
    }

    /**
     * Defines the live tracking settings with this plugin as the listener of the on/off flag, and
     * applies the stored flag.
     */
    public static void install(AppHost host) {
        LiveTracking.host = host;
        instance = new LiveTracking();
        PropertyManager settings = PropertyManager.getInstance();
        settings.defineProperty("live name", "", new FormField(32, 1, 2, "live name", "Name, unter dem die Position gesendet wird"));
        settings.defineProperty("live address", "", new FormField(32, 1, 2, "live address", "Adresse, an die die Position gesendet wird"));
        // The defaults are 30 seconds and 50 metres; both are read only once, when the throttled
        // listener is first built.
        settings.defineProperty("live intervall seconds", "30", new FormField(32, 3, 2, "live intervall seconds", "Sekunden zwischen zwei Positionen"));
        settings.defineProperty("live intervall meters", "50", new FormField(32, 3, 2, "live intervall meters", "Meter zwischen zwei Positionen"));
        settings.defineProperty("live track", "false", new FormField(32, 2, 2, "live track", "Position laufend senden", FormField.NO_VALIDATOR, instance));
        // Applies the stored on/off value right away, before any change is made.
        instance.accept("live track");
    }

    public static void uninstall(AppHost host) {
        LiveTracking.host = null;
        LiveTracking.instance = null;
    }

    /**
     * Reads the live tracking settings and adds or removes the location listener.
     */
    @Override
    public synchronized void accept(String key) {
        if (key.equals("live track")) {
            // Any value other than the exact text "true" turns tracking off.
            liveEnabled = "true".equals(PropertyManager.getInstance().getValue(key));
            liveName = PropertyManager.getInstance().getValue("live name");
            liveAddress = PropertyManager.getInstance().getValue("live address");

            ListenerRegistry listenerRegistry = host.getListenerRegistry();
            // Without a listener registry the settings are cached, but no listener is added or
            // removed.
            if (listenerRegistry != null) {
                if (liveEnabled) {
                    getLocationListener();
                    listenerRegistry.addObserver(listener);
                } else {
                    listenerRegistry.removeObserver(listener);
                }
            }
        }
    }

    /**
     * Prepares a live position message and queues it for sending.
     */
    @Override
    public void onLocationUpdate(LocationProvider source, LocationInfo location) {
        // The update is dropped unless all of these hold: the source is in state 1, the fix is
        // valid, the position is defined, tracking is on and the address is not empty.
        if (source != null && source.getState() == 1 && location != null && location.isValid()) {
            Coordinate position = location.getPosition();
            if (position.isDefined() && liveEnabled) {
                if (liveAddress != null && liveAddress.length() > 0) {
                    synchronized (this) {
                        session = new NmsMessage(2, null, liveAddress, liveName, position);
                    }
                    // The message is only built here; it is sent later, in run, through the task
                    // executor with key 3457.
                    TaskExecutor.executeOnKey(this, 3457);
                }
            }
        }
    }

    @Override
    public int getPriority() {
        return 1;
    }

    /**
     * Sends the pending message.
     */
    @Override
    public void run() {
        try {
            synchronized (this) {
                if (session != null) {
                    session.send();
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithTrace("Live tracking error", e);
        }
    }

    public LocationListener2 getLocationListener() {
        if (listener == null) {
            // For example, the default of 30 seconds becomes 30000 ms.
            int intervalMillis = PropertyManager.getInstance().getInt("live intervall seconds") * 1000;
            int minMeters = PropertyManager.getInstance().getInt("live intervall meters");
            listener = new ThrottledLocationListener(this, intervalMillis, minMeters);
        }
        return listener;
    }

    @Override
    public String toString() {
        return "Live Tracking";
    }

    @Override
    public boolean equals(Object o) {
        return o != null ? toString().equals(o.toString()) : false;
    }
}
