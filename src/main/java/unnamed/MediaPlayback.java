package unnamed;

/**
 * A player or recorder of one sound file, made by MediaPlatform: start, stop, and release to
 * give the device back.
 */
public interface MediaPlayback
{
    void start();

    void stop();

    void release();
}
