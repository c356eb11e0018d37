package unnamed;

import java.util.TimerTask;

class RepeatTask extends TimerTask {
	int phase;
	boolean running;
	final MapLayer2D owner;
	boolean repeat;

	  public RepeatTask(MapLayer2D owner, int phase, int delay, int period) {
	    this.owner = owner;
	    schedule(phase, delay, period);
	  }

	  private void schedule(int phase, int delay, int period) {
	     this.phase = phase;
	     // Phase 8 or a zero period schedules a single run; other phases repeat.
	     if (phase == 8 || period == 0)
	       this.owner.timer.schedule(this, delay);
	    else
	       this.owner.timer.schedule(this, delay, period);
	  }

	  public void run() {
	    this.running = true;
	    // Phase 8 turns auto-scroll on when navigation is off and the app state reports available.
	    if (this.phase == 8) {
	      if (!this.owner.navState.isOn() && (AppState.getInstance()).isAvailable())
	        this.owner.setAutoScroll(true);
	    } else if (this.owner.navState.isOn()) {
	      this.owner.setAutoScroll(false);
	    } else if (this.repeat && !this.owner.busy && !this.owner.mapView.isRotatable() && !this.owner.isBusy()) {
	      this.owner.mapView.startZoomAnimation(this.phase, -1, 12);
	    } 
	  }
}
