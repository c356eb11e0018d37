/*
 * Panel action that starts heart-rate reception. The choice's selected index picks the entry in
 * channels, so both must be in the same order. That device becomes the service's current device
 * and gets a ReceiveListener; with no selection nothing happens, and a failed subscribe is shown
 * as an error.
 */
package unnamed;

class StartReceiveTask extends ActivatablePanel {

    final HeartRate service;
    final ChoiceItem recorder;
    final HeartRateService[] channels;
    final ActionButtonItem listener;

    StartReceiveTask(HeartRate service, String name, ChoiceItem recorder, HeartRateService[] channels, ActionButtonItem listener) {
        super(name);
        this.service = service;
        this.recorder = recorder;
        this.channels = channels;
        this.listener = listener;
    }

    @Override
    protected void onActivate() {
        int index = recorder.getSelectedIndex();
        if (index >= 0) {
            service.currentDevice = channels[index];
            try {
                service.currentDevice.subscribe(new ReceiveListener(this), null);
            } catch (Exception e) {
                Logger.showError("startReceive", e);
            }
        }
    }
}
