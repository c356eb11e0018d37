/*
 * Accessors for a route's travel mode, visibility, name and enabled, loaded and running state.
 */
package unnamed;

public interface RouteSettings {
	public void setMode(TravelMode mode);

	public void setVisible(boolean visible);

	public void setName(String name);

	public void setEnabled2(boolean enabled);

	public TravelMode getMode();

	public boolean isLoaded();

	public boolean isRunning();
}
