/*
 * UI surface of the map screen: refreshing and clearing, centering and zoom, dialogs and colored
 * messages, route display, style and tab selection, and night, GPS and tracking state.
 */
package unnamed;

public interface MapScreen {
    
    public void refreshView();
    public void centerOn(Coordinate position);
    public void showDialog(boolean replace, String text, Callback callback);
    public void setNightMode(boolean b);
    public void setZoom(float zoom);
    public void setGpsEnabled(boolean b);
    public String[] getHistoryLines(int i);
    public void showRoute(ByteHolder[] sectionArray, String name, boolean b);
    public void showMessageSticky(String text, int color, boolean b);
    public void showMessage(String s, int color);
    public void applyStyle(MapStyle style, boolean keepSelection);
    public boolean isTracking();
    public void setTab(int value);
    public void clearScreen();
}
