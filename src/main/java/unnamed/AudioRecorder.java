/*
 * Records microphone audio to a file as 3GPP with the AMR narrowband encoder, all set up in the
 * constructor. start and stop pass through to the MediaRecorder; release frees it and clears the
 * field so later calls do nothing.
 */
package unnamed;

import android.media.MediaRecorder;

public class AudioRecorder implements MediaPlayback
{
    private MediaRecorder recorder = null;

    public AudioRecorder(String srcFileName)
    {
        if (recorder != null) {
            release();
        }

        MediaRecorder rObj = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, then prepare. Calling a setter out of order throws IllegalStateException.
        rObj.setAudioSource(MediaRecorder.AudioSource.MIC);
        rObj.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);

        srcFileName = TrackSource.stripFilePrefix(srcFileName);
        rObj.setOutputFile(srcFileName);
        Logger.logLine("SET AUDIO RECORDER FILE: " + srcFileName);

        rObj.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // A failing prepare is logged and printed, and the recorder is stored anyway.
        try { rObj.prepare(); }
        catch (Exception ex) {
            Logger.logLine("AUDIO RECORDER PREPARE FAILED! " + ex);
            ex.printStackTrace();
        }

        recorder = rObj;
    }

    @Override
    public void start()
    {
        if (recorder != null) {
            recorder.start();
        }
    }

    @Override
    public void stop()
    {
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void release()
    {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
    }
}
