/*
 * Form for recording an audio clip into the app's sounds folder, with a file-name field, a
 * time-limit label, a progress bar and one button that toggles between start and stop.
 * startTimeMillis doubles as the recording flag: zero means idle, so toggleRecording picks
 * startRecording or stopRecording from it. While recording, a RecordTimerTask runs on the form's
 * Timer every 100 milliseconds. stopRecording cancels that task, releases the recorder and hands
 * the file path to the subclass through onRecordingFinished.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AudioRecordForm extends OptionDialog implements MenuActionListener {

    private static final MenuItem2 SELECT_COMMAND = new MenuItem2(
            "Auswahl", 5, 1);
    /**
     * Wall-clock start of the current recording, or 0 when idle; RecordTimerTick reads it to
     * compute the elapsed time.
     */
    long startTimeMillis;
    /**
     * One Timer per form, reused across recordings; each recording schedules a new task on it.
     */
    private Timer timer = new Timer();
    private Displayable parentScreen;
    private TextInputItem fileNameField;
    ActionButtonItem maxTimeInfo;
    ProgressItem progressItem;
    private ActivatablePanel recordButton;
    private MediaPlayback recorder;
    private String fileName;
    private TimerTask timerTask;

    public AudioRecordForm(Displayable parentView, String prefix) {
        super("Aufnehmen");
        this.parentScreen = parentView;
        addOption(GameMain.menuEntry);
        setListener(this);
        this.fileNameField = new TextInputItem("Dateiname", prefix,
                100, 1);
        addItem(this.fileNameField);
        this.maxTimeInfo = new ActionButtonItem(null,
                "Max. Aufnahmezeit 30 Sekunden");
        addItem(this.maxTimeInfo);
        this.progressItem = new ProgressItem(null, false, 100, 0);
        addItem(this.progressItem);
        this.recordButton = new RecordStopCommand(this, GermanUiStrings.StartCommand);
        addItem(this.recordButton);
    }

    /**
     * Any exception from starting or stopping is shown to the user instead of escaping to the
     * button handler.
     */
    final void toggleRecording() {
        try {
            if (startTimeMillis == 0) {
                startRecording();
            } else {
                stopRecording();
            }
        } catch (Exception ex) {
            Logger.showError("Aufnehmen", ex);
        }
    }

    /**
     * When createMedia returns null nothing happens and the form stays idle. Otherwise the path
     * joins the configured sounds folder with the typed name and the platform's extension through
     * FileTask.joinPath; for example, the name alarm with extension wav becomes alarm.wav inside
     * that folder.
     */
    private void startRecording() throws IOException, FormattedException {
        MediaPlatform platform = HeartRatePlatform.getInstance()
                .createMedia();
        if (platform != null) {
            String soundFolderPath = AppState.getInstance()
                    .readText("sounds");
            this.fileName = FileTask.joinPath(soundFolderPath,
                    this.fileNameField.getValue2()
                            + "."
                            + platform.getFileExtension());
            this.recorder = platform.createRecorder(this.fileName);
            if (this.recorder == null) {
                Logger
                        .logHint("Aufzeichnen von Audiodateien wird nicht unterst\u00fctzt!");
            } else {
                this.recorder.start();
                // Set only after start returns, so a start that throws leaves the form idle.
                this.startTimeMillis = System.currentTimeMillis();
                // The task is kept so stopRecording can cancel it; the first tick comes after 100
                // ms, then one every 100 ms.
                this.timer.schedule(this.timerTask = new RecordTimerTask(this),
                        100, 100);
                this.recordButton.setCaption(GermanUiStrings.StopLabel);
            }
        }
    }

    /**
     * Safe to call when not recording, so back navigation and the time limit can both call it; the
     * recorder field is cleared, so a second call does not stop or report it again.
     */
    final void stopRecording() {
        if (this.recorder != null) {
            this.recorder.stop();
            this.recorder.release();
            this.recorder = null;
            onRecordingFinished(this.fileName);
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        this.timerTask = null;
        this.recordButton.setCaption(GermanUiStrings.StartCommand);
        // Resetting to 0 makes the next toggle start a new recording and makes any tick still
        // pending do nothing.
        this.startTimeMillis = 0;
    }

    /**
     * Receives the recorded file's path after the recorder has been stopped and released.
     */
    protected abstract void onRecordingFinished(String path);

    /**
     * Only the back entry is handled; it stops any running recording before switching back to the
     * parent screen, so the file is finished first.
     */
    public void onMenuAction(MenuItem2 cmd, Displayable src) {
        if (cmd == GameMain.menuEntry) {
            try {
                stopRecording();
                GameMain.getDisplay().pushScreen(this.parentScreen);
            } catch (Exception ex) {
                Logger.logErrorMessage("SoundRecordView - Back " + ex);
            }
        }
    }
}
