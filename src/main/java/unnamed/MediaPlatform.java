/*
 * Media services: players, recorders, capability checks, file extension and two screen callbacks.
 */
package unnamed;

public interface MediaPlatform
{
    MediaPlayback createPlayer(String fileName);
    void registerListener(Beeper listener);
    boolean canPlay();
    MediaPlayback createRecorder(String fileName);
    boolean canRecord();
    boolean isAvailable();
    String getFileExtension();
    void refreshAfterDelay();
}
