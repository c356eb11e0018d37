/*
 * Player controls: seek within a maximum, play, pause, title and a status code.
 */
package unnamed;

public interface Playback {
	public void setPosition(int position, int max);
	
	public void play();
	
	public void pause();
	
	public String getTitle();
	
	public abstract int getStatus();
}
