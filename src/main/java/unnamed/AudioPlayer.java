/*
 * Plays one audio URI through a MediaPlayer: start and stop pass through to it, and release frees
 * it and clears the field, after which start, stop and release do nothing.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

public class AudioPlayer implements MediaPlayback
{
    private MediaPlayer player = null;

    public AudioPlayer(Context appContext, Uri uri)
    {
        if (player != null) {
            release();
        }

        player = MediaPlayer.create(AppState.getInstance()
                    .getMidlet()
                    .getApplicationContext(),
                    uri);

        player.setOnCompletionListener(new PlaybackCompletionListener(this));

        // A failing prepare is only printed, so the constructor still returns.
        try { player.prepare(); }
        catch(Exception ex) { ex.printStackTrace(); }

    }

    @Override
    public void start()
    {
        if (player != null) {
            player.start();
        }
    }

    @Override
    public void stop()
    {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void release()
    {
        if (player != null) {
            // The field is cleared after releasing, which makes a second release a no-op.
            player.reset();
            player.release();
            player = null;
        }
    }
}
