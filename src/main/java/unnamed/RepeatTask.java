/*
 * Timer task that schedules itself on the owner's timer when it is built. Phase 8 or a zero period
 * runs once after the delay; any other phase runs repeatedly. Each run either locks the owner,
 * unlocks it, or passes the phase to the layer as a key.
 */
package unnamed;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
	int phase;
	boolean running;
	final MapLayer2D owner;
	boolean repeat;

	  public RepeatTask(MapLayer2D owner, int phase, int delay, int period) {
	    this.owner = owner;
	    // A TimerTask can be scheduled only once, so each RepeatTask is bound to this single
	    // schedule call.
	    schedule(phase, delay, period);
	  }

	  private void schedule(int phase, int delay, int period) {
	     this.phase = phase;
	     // repeat is false exactly when the task runs once, so the key branch in run fires only
	     // for periodic tasks.
	     this.repeat = !(phase == 8 || period == 0);
	     if (phase == 8 || period == 0)
	       this.owner.timer.schedule(this, delay);
	    else
	       this.owner.timer.schedule(this, delay, period);
	  }

	  public void run() {
	    this.running = true;
	    // Phase 8 turns auto-scroll on when navigation is off and the app state reports ready.
	    if (this.phase == 8) {
	      if (!this.owner.reticleController.isOn() && (AppState.getInstance()).isReady())
	        this.owner.setLocked(true);
	    } else if (this.owner.reticleController.isOn()) {
	      this.owner.setLocked(false);
	    } else if (this.repeat && !this.owner.transitioning && !this.owner.layer.isRotatable() && !this.owner.isBusy()) {
	      this.owner.layer.handleKey(this.phase, -1, 12);
	    } 
	  }
}
