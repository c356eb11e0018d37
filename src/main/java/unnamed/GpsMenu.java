/*
 * An abstract menu screen for connecting, disconnecting and searching for GPS devices and for
 * showing live GPS data. Subclasses supply the device operations and listener registration. One
 * instance is current at a time: building a new one unregisters the previous one's listener.
 * Choosing an action shows a waiting entry, sets busy and runs a StepTask whose finish clears busy
 * again, and busy blocks both menu actions and refreshMenu meanwhile. Location updates either feed
 * the data overlay or trigger a pending refresh.
 */
package unnamed;

public abstract class GpsMenu extends TreeAwareList
    implements MenuActionListener, LocationListener2
{

    public GpsMenu(AppHost host)
    {
        super(GermanUiStrings.GpsManagementLabel, 3);
        // An id of -1 marks an item that is not in the list, so no selection index can match it.
        openItemId = -1;
        idleItemId = -1;
        gpsOnItemId = -1;
        searchItemId = -1;
        locateItemId = -1;
        pending = false;
        busy = false;
        overlay = null;
        locationListener = null;
        if(instance != null)
        {
            unregisterListener(instance.locationListener);
        }
        instance = this;
        this.host = host;
        addMenuItem(defaultStyle);
        setDefaultItem(gpsStyle);
        setListener(this);
        // Assigned but not registered here. restart registers it.
        locationListener = this;
    }

    public static GpsMenu current()
    {
        return instance;
    }

    public static void clearInstance()
    {
        instance = null;
    }

    /**
     * refreshMenu runs before busy is set, because refreshMenu returns at once while busy is true.
     */
    public void showBusy()
    {
        clear();
        addItem(GermanUiStrings.WaitingMessage, IconLoader.loadIcon("hourglass.png"));
        refreshMenu(false);
        busy = true;
    }

    @Override
    public void onMenuAction(MenuItem2 item, Displayable item1)
    {
        // Only the gpsStyle command acts on the selection. Any other command just refreshes the
        // location.
        if(item == gpsStyle)
        {
            if(busy)
            {
                return;
            }
            int id = getSelectedIndex();
            if(id == openItemId)
            {
                showBusy();
                // The pending flag lets the open task's finish, or the next location update,
                // refresh the location once.
                setPending(true);
                TaskExecutor.execute(new GpsOpenTask(this));
            }
            if(id != idleItemId)
            {
                if(id == gpsOnItemId)
                {
                    showBusy();
                    TaskExecutor.executeOnKey(new GpsCloseTask(this), 123);
                } else
                if(id == searchItemId)
                {
                    showBusy();
                    TaskExecutor.executeOnKey(new GpsSearchTask(this), 123);
                } else
                if(id == locateItemId)
                {
                    // The overlay is created on first use and reused afterwards.
                    if(overlay == null)
                    {
                        overlay = new GpsOverlay(this);
                    }
                    overlay.updateButtons();
                }
            }
        } else
        {
            refreshLocation();
        }
    }

    /**
     * With updateEntries the list is rebuilt. For example, when isGpsEnabled is false it holds
     * Connect and Search, and otherwise Disconnect, Show GPS data and Search. The screen is pushed
     * either way, unless a task is still busy.
     */
    void refreshMenu(boolean updateEntries)
    {
        if(busy)
        {
            return;
        }
        if(updateEntries)
        {
            clear();
            openItemId = -1;
            gpsOnItemId = -1;
            idleItemId = -1;
            searchItemId = -1;
            if(!isGpsEnabled())
            {
                openItemId = addItem(GermanUiStrings.ConnectLabel, IconLoader.loadIcon("open_gps.png"));
            } else
            {
                gpsOnItemId = addItem(GermanUiStrings.DisconnectLabel, IconLoader.loadIcon("close_gps.png"));
                locateItemId = addItem(GermanUiStrings.ShowGpsDataLabel, IconLoader.loadIcon("gps.png"));
            }
            searchItemId = addItem(GermanUiStrings.SearchDevicesLabel, IconLoader.loadIcon("search_gps.png"));
        }
        GameMain.getDisplay().pushScreen(this);
    }

    /**
     * Clears the pending flag, rebuilds the entries and starts receiving location updates.
     */
    public void restart()
    {
        setPending(false);
        refreshMenu(true);
        registerListener(locationListener);
    }

    /**
     * Refreshes at most once per request, because the flag is cleared before refreshLocation runs.
     */
    final void flushPending()
    {
        if(pending)
        {
            pending = false;
            refreshLocation();
        }
    }

    private void setPending(boolean isPending)
    {
        pending = isPending;
    }

    /**
     * Provider state 1 sends the fix to the overlay when it is visible and has a location, and
     * otherwise flushes the pending refresh. State 3 stops the provider and rebuilds the menu.
     * Every other state only flushes.
     */
    @Override
    public void onLocationUpdate(LocationProvider provider, LocationInfo location)
    {
        if(provider == null)
        {
            return;
        }
        switch(provider.getState())
        {
        case 1: 
            if(overlay != null && overlay.isVisible() && location != null)
            {
                overlay.setData(location);
            } else
            {
                flushPending();
            }
            break;

        case 2: 
            flushPending();
            break;

        case 3: 
            provider.stop();
            refreshMenu(true);
            break;

        default:
            flushPending();
            break;
        }
    }

    @Override
    public int getPriority()
    {
        return 1;
    }

    public abstract void registerListener(LocationListener2 listener);

    public abstract void unregisterListener(LocationListener2 listener);

    public abstract void onGpsOpen();

    public abstract void onGpsClose();

    public abstract void onGpsSearch();

    public abstract boolean isGpsEnabled();

    public abstract void refreshLocation();

    private static MenuItem2 defaultStyle;
    private static MenuItem2 gpsStyle;
    private AppHost host;
    private int openItemId;
    private int idleItemId;
    private int gpsOnItemId;
    private int searchItemId;
    private int locateItemId;
    /**
     * Package-visible so that GpsOverlay can return to the current menu.
     */
    static GpsMenu instance;
    private boolean pending;
    /**
     * Package-visible so that the tasks' finish methods can clear it.
     */
    boolean busy;
    private GpsDataForm overlay;
    protected LocationListener2 locationListener;

    static 
    {
        defaultStyle = GameMain.menuEntry;
        gpsStyle = new MenuItem2(GermanUiStrings.SelectionTitle, 4, 2);
        instance = null;
    }
}
