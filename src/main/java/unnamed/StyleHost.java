/*
 * Object that holds a visualisation style and exposes a playback.
 */
package unnamed;

public interface StyleHost {
	public void setStyle(Visualisation style);

	public Playback getPlayback();

	public Visualisation getStyle();
}
