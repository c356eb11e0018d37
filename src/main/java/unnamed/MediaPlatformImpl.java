/*
 * Android media platform: every capability check returns true, the file extension is "mp4", and
 * files are played by AudioPlayer and recorded by AudioRecorder. registerListener starts the
 * Beeper on the game screen at once, and refreshAfterDelay passes 1000 to the screen's vibrate.
 */
package unnamed;

import android.net.Uri;

public class MediaPlatformImpl implements MediaPlatform
{
    @Override
    public boolean canPlay()
    {
        return true;
    }

    @Override
    public boolean canRecord()
    {
        return true;
    }

    @Override
    public boolean isAvailable()
    {
        return true;
    }

    @Override
    public String getFileExtension()
    {
        return "mp4";
    }

    @Override
    public MediaPlayback createPlayer(String fileName)
    {
        // The prefix is stripped before parsing into a Uri.
        fileName = TrackSource.stripFilePrefix(fileName);
        android.net.Uri uri = Uri.parse(fileName);
        return new AudioPlayer(AppState.getInstance().getMidlet().getApplicationContext(), uri);
    }

    @Override
    public MediaPlayback createRecorder(String fileName)
    {
        return new AudioRecorder(fileName);
    }

    @Override
    public void registerListener(Beeper listener)
    {
        listener.play(GameMain.instance.displayHolder.screen);
    }


    @Override
    public void refreshAfterDelay()
    {
        GameMain.getInstance().displayHolder.screen.vibrate(1000);
    }

}
