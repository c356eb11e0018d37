/*
 * Animates the owner's pending angle from startAngle by angleStep over about 600 ms counted from
 * startTime2, adding 360 to any negative angle. When it ends, it stores targetState as the
 * heading. Every frame redraws the owner's layer.
 */
package unnamed;

class CompassAnimation extends TweenAnimation {
  float lastProgress;
  final MapLayer2D owner;
  final long startTime2;
  final int targetState;
  final float startAngle;
  final float angleStep;
  CompassAnimation(MapLayer2D owner, int t1, int t2, int t3, int t4, int t5, int t6, int t7, boolean flag, long startTime, int targetState, float startAngle, float angleStep) {
    super(t1, t2, t3, t4, t5, t6, t7, flag);
    this.lastProgress = -1.0F;
    this.owner = owner;
    this.startTime2 = startTime;
    this.targetState = targetState;
    this.startAngle = startAngle;
    this.angleStep = angleStep;
  }

  public void drawFrame(CanvasPainter painter) {
    float f = easeOut((float)(currentTime() - this.startTime2) / 600.0F);
    // The animation ends on the first frame whose eased progress is lower than the previous
    // frame's; lastProgress starts at -1, so the first frame can never end it. At the end,
    // pendingScale -1 clears the pending angle.
    if (this.lastProgress > f) {
      this.owner.pendingScale = -1.0F;
      this.owner.heading = this.targetState;
      stop();
    } else {
      // For example, startAngle 350, angleStep -20 and progress 0.5 give 340; startAngle 10, step
      // -20 and progress 1 give -10, which wraps to 350.
      this.owner.pendingScale = this.startAngle + this.angleStep * f;
      if (this.owner.pendingScale < 0.0F)
        this.owner.pendingScale = this.owner.pendingScale + 360.0F;
    }
    this.lastProgress = f;
    this.owner.drawLayer(painter);
  }

  /**
   * Reset applies the same end state as a finished run and also clears zoomPending before the base
   * reset.
   */
  public Runnable reset() {
    this.owner.pendingScale = -1.0F;
    this.owner.heading = this.targetState;
    this.owner.zoomPending = false;
    return super.reset();
  }
}
