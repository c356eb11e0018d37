package unnamed;

/**
 * A map view the host switches between: the 2D map (MapLayer2D) and the 3D view (Map3DView).
 * The host shows maps and tracks through it, and NavigationLayer2 and GLMap drive it as the
 * current screen.
 */
public interface MapStyle {

	// lifecycle

	void activate();

	void deactivate();

	void setActive(boolean active);

	boolean isActive();

	void pause();

	void resume();

	void stop();

	void onPause();

	void onResume();

	void dispose();

	void refresh();

	void restartView();

	void show();

	// state

	boolean hasValue();

	boolean isEmpty();

	boolean isBusy();

	boolean isLoading();

	boolean isLocked();

	boolean isPlaying();

	boolean isMapLoaded();

	boolean isMapReady();

	boolean isShowingMap();

	boolean hasPosition();

	int getScore();

	int getZoomLevel();

	int getMode();

	void setMode(int mode);

	// screen

	int getScreenWidth();

	int getScreenHeight();

	int getDensity();

	void setLevel(int level);

	void setMapScale(int scale);

	void zoomIn() throws InterruptedException;

	void onTouch(int x, int y);

	void onTimeChanged(int minute, int day, int hour, int month, int year);

	// maps

	/** Opens the map (with the previous one for reference) at the location; false on failure. */
	boolean showMap(MapDescriptor2 map, MapDescriptor2 previous, Coordinate location);

	MapDescriptor2 getMapDescriptor();

	MapDescriptor2 getActiveDescriptor();

	MapDescriptor2 getDescriptor();

	MapDescriptor2 getSelectedMap();

	MapDescriptor2 getScreen();

	MapDescriptor2[] getLayers();

	void setMapEnabled(boolean enabled);

	void showMapLayer(boolean show);

	void closeMapLayer(boolean close);

	// position

	Coordinate getCenter();

	Coordinate getPosition();

	void show(ViewKind kind, Coordinate position);

	void showLocation(ViewKind kind, Coordinate position);

	void onLocationUpdate(LocationProvider provider, LocationInfo location);

	// tracks

	void showTrack(Track track);

	void focusTrack(Track track);

	void setTrack(Track track);

	void setRecordedTrack(Track track);

	Track getRules();

	void setDestination(TrackPoint point, boolean show);

	void setRouteMode(boolean enabled);

	RouteSettings getOverlay();
}
