/*
 * One-shot helper: when its interval expires it switches the controller's editing state on and
 * stops itself.
 */
package unnamed;

class ReticleDelayTimer extends IntervalTimer {
    final ReticleController controller;
    
    public ReticleDelayTimer(ReticleController controller, int seconds) {
        super(seconds);
        this.controller = controller;
    }
    
    @Override
    protected void onExpired() {
        controller.setEditing(true);
        stop();
    }
}
