/*
 * Completion listener that AudioPlayer attaches to its MediaPlayer; it keeps a reference to the
 * owning player.
 */
package unnamed;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
    {
        final AudioPlayer owner;

        PlaybackCompletionListener(AudioPlayer owner2)
        {
            owner = owner2;
        }

        @Override
        public void onCompletion(MediaPlayer mp)
        {
        }
    }
