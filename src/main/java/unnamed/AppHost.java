/*
 * Contract for the application host that other code reaches through AppState. It exposes the UI,
 * map view, queues, scheduler, navigation and location services, and lifecycle controls. It
 * extends Runnable, so a host can also be run as a task.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public interface AppHost extends Runnable {

    public boolean handleTouch(MapDescriptor2 mapDescriptor, Coordinate coordinate, boolean b);

    
    public String readText(String name) throws IOException, FormattedException;    
    
    public Command getEntry(int i);
    
    public Command getCommand(int i);
    
    public TaskQueue getQueue();
    
    public MapScreen getUi();

    public MapController getMapView();

    /**
     * The phone's data connection; it is opened before a tour search.
     */
    public DataConnection getDataConnection();

    public void pause();

    public void resume();

    public void shutdown();
    

    public boolean isRunning();
    
    public void refresh();
    
    public boolean isReady();
    
    /**
     * AppState.hasNetwork treats a non-null "Net" property as network access. ByteUtil reads
     * "DeviceID" here before falling back to Bluetooth.
     */
    public String getProperty(String name);
    
    public MIDlet getMidlet();
    
    public int getWidth();
    
    public int getHeight();
    
    public String translate(String key);
    
    public TaskScheduler getExecutor();
    
    /**
     * The Vector of registered components. AppState.setInstance empties it, and AppState.find,
     * addUnique and notifyListeners scan it.
     */
    public Vector getObjects();
    
    public NavigationLayer getMapLayer();
    
    public Notifier getNavigator();
    
    public TaskQueue getCache();
    
    public TaskQueue getHistory();
    
    public ListenerRegistry getListenerRegistry();    

    public LocationProvider getLocationProvider();
    
    public void setVisible(boolean flag);
    
    public void setMuted(boolean m);
    
    public TaskQueue getMessages();
    
}
