/*
 * Adds a track info entry to the host's history menu and opens a TrackStatisticPanel when it is
 * chosen. It also keeps the three TrackInformation objects that the panel fills through
 * updateTrack and updateSegment. With perspective support, events 1 and 5 show the entry and event
 * 2 hides it.
 */
package unnamed;

public class TrackStatisticPlugin implements EventListener, Callback {
    static AppHost host;
    private static TrackStatisticPlugin instance;
    TrackInformation tripStats;
    TrackInformation liveStats;
    TrackInformation segmentStats;
    MenuItem5 menuItem;

    public static String getName() {
        return "TrackStatistic";
    }

    public void updateTrack(Track track, int index) {
        // Trip and live statistics are created together; trip statistics are frozen, so they are
        // recomputed only for a new track or new points.
        if (tripStats == null) {
            tripStats = new TrackInformation();
            tripStats.frozen = true;
            liveStats = new TrackInformation();
        }

        tripStats.update(track);

        // Live statistics are recomputed on every call at the given index.
        liveStats.update(track, index);
    }

    public void updateSegment(Track track) {
        if (segmentStats == null) {
            segmentStats = new TrackInformation();
        }

        segmentStats.update(track);
    }

    public static void register(AppHost h) {
        host = h;
        instance = new TrackStatisticPlugin();
        instance.menuItem = (MenuItem5) host.getHistory().addEntry(GermanUiStrings.TrackInfoLabel, "info_track.png", "",
                instance, GermanUiStrings.TrackInfoLabel);
        // With perspective support, the entry stays hidden until a track is displayed.
        if ((GameMain.perspectiveSupported) && (host.getMapLayer().getTo() == null)) {
            instance.menuItem.setVisible(false);
        }
        host.getHistory()
                .flush();
        // equals below compares names, so every instance of this plugin equals any other.
        AppState.addUnique(instance);
    }

    public static void unregister(AppHost h) {
        host = null;
        instance = null;
    }

    private TrackStatisticPlugin() {
    }

    public void onEvent(int eventType, Object eventData) {
        switch (eventType) {
        case 0:
            break;
        case 1:
        case 5: {
            if ((eventData instanceof Track)) {
                Track track = (Track) eventData;
                SettingsTable metadata = track.getMetadata();
                String path = metadata.getOrEmpty("doc");
                if ((path != null) && (path.length() > 0)) {
                }
                if (track.getPointCount() > 1) {
                }

            }
            if (!GameMain.perspectiveSupported) {
                break;
            }
            menuItem.setVisible(true);
            AppState.getInstance().getHistory()
                    .flush();
            break;
        }
        case 2:
            if (!GameMain.perspectiveSupported) {
                break;
            }
            menuItem.setVisible(false);
            AppState.getInstance().getHistory()
                    .flush();
            break;
        }
    }

    public void onResult(Object item) {
        // Identity check against the same label object passed to addEntry in register.
        if (item == GermanUiStrings.TrackInfoLabel) {
            try {
                // update builds the rows and, when perspective is unsupported, subscribes to
                // location updates.
                host.getUi().refreshView();
                TrackStatisticPanel menu = new TrackStatisticPanel(this, false);

                menu.update();
            } catch (Exception e) {
                Logger.logErrorWithTrace("TrackStatistic.onMenuItemSelected", e);
            }
        }
    }

    public String toString() {
        return getName();
    }

    public boolean equals(Object obj) {
        // Any object whose toString is "TrackStatistic" counts as equal; null never does.
        return obj != null ? toString()
                .equals(obj.toString()) : false;
    }
}
