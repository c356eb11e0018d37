/*
 * On expiry, switches editing on if the controller is off, locked and allowed to activate, then
 * stops at interval 16. A refused activation leaves the timer running.
 */
package unnamed;

class ReticleRepeatTimer extends IntervalTimer {
    final ReticleController controller;
    
    public ReticleRepeatTimer(ReticleController controller) {
        super(16);
        this.controller = controller;
    }
    
    @Override
    protected void onExpired() {
        if (!controller.isOn()) {
            if (controller.isLocked()) {
                if (!controller.canActivate()) {
                    return;
                }
                controller.setEditing(true);
            }
        }
        stop();
        setInterval(16);
    }
}
