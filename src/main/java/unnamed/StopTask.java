/*
 * Panel action that unsubscribes the service's current device, if one was set; errors are shown,
 * and the device stays current.
 */
package unnamed;

class StopTask extends ActivatablePanel {

    final HeartRate service;

    StopTask(HeartRate service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    protected void onActivate() {
        if (service.currentDevice != null) {
            try {
                service.currentDevice.unsubscribe();
            } catch (Exception e) {
                Logger.showError("Stop", e);
            }
        }
    }
}
