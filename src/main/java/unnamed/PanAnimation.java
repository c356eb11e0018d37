/*
 * Fling animation that scrolls the owner's layer along a straight line from originX, originY, with
 * dx and dy setting the slope and horizontal choosing the major axis. Each frame computes an
 * offset from elapsed time, scrolls there and redraws. It stops when the offset stops growing,
 * when the owner's current map is no longer anchor, or while the owner is transitioning. Reset
 * clears flinging and makes the POI pane follow the player.
 */
package unnamed;

class PanAnimation extends TweenAnimation {
  final MapLayer2D owner;
  final float velocity;
  final int axis;
  final MapDescriptor anchor;
  final boolean horizontal;
  long startTime3;
  long lastTime;
  long elapsedOffset;
  float lastOffset;
  final float dx;
  final float dy;
  final int originX;
  final int originY;
  PanAnimation(MapLayer2D owner, int t1, int t2, int t3, int t4, int t5, int t6, int t7, boolean flag, float velocity, int axis, MapDescriptor anchor, boolean horizontal, float dx, float dy, int originX, int originY) {
    super(t1, t2, t3, t4, t5, t6, t7, flag);
    this.startTime3 = 0L;
    this.lastTime = 0L;
    this.elapsedOffset = 0L;
    this.owner = owner;
    this.velocity = velocity;
    this.axis = axis;
    this.anchor = anchor;
    this.horizontal = horizontal;
    this.dx = dx;
    this.dy = dy;
    this.originX = originX;
    this.originY = originY;
  }

  public void drawFrame(CanvasPainter painter) {
    float offset;
    long i = getCreatedTime();
    // The first frame backdates the start by 20 ms, so the elapsed time is never zero.
    if (this.startTime3 == 0L)
      this.startTime3 = i - 20L;
    long j = i - this.startTime3;
    if (this.lastTime == 0L)
      this.lastTime = j;
    long delta = j - this.lastTime;
    this.lastTime = j;
    long duration = j - this.elapsedOffset;
    // A gap of more than 30 ms between frames counts as only 20 ms, and the rest goes into
    // elapsedOffset so a stall does not make the pan jump. For example, a 100 ms gap shifts
    // elapsedOffset by 80 ms and takes 80 ms off duration.
    if (delta > 30L) {
      long skip = delta - 20L;
      this.elapsedOffset = this.elapsedOffset + skip;
      duration = duration - skip;
    }
    float progress = interpolate((float)duration / 600.0F);
    // A non-negative interpolated value scales velocity times axis; otherwise the offset is
    // velocity*t minus 0.001*t², a slowing distance. For example, velocity 1 and t 200 give 200 -
    // 40 = 160.
    if (progress >= 0.0F) {
      offset = this.velocity * this.axis * progress;
    } else {
      offset = this.velocity * (float)duration - (float)duration * (float)duration / 2.0F * 0.002F;
    }
    if (offset >= this.lastOffset) {
      if (this.anchor == this.owner.currentMap && !this.owner.transitioning) {
        this.lastOffset = offset;
        int x, y;
        if (this.horizontal) {
          // On the horizontal axis the cross offset is dx/dy times the offset, and both move
          // against the origin when dy is positive and with it otherwise.
          float falt = this.dx / this.dy * offset;
          if (this.dy > 0.0F) {
            x = (int) -offset + this.originX;
            y = (int) -falt + this.originY;
          } else {
            x = (int) offset + this.originX;
            y = (int) falt + this.originY;
          }
          this.owner.layer.scrollTo(x, y, false);
        } else {
          // On the vertical axis the roles swap: the cross offset is dy/dx times the offset, and
          // its sign follows dx.
          float falt = this.dy / this.dx * offset;
          if (this.dx > 0.0F) {
            x = (int) -falt + this.originX;
            y = (int) -offset + this.originY;
          } else {
            x = (int) falt + this.originX;
            y = (int) offset + this.originY;
          }
          this.owner.layer.scrollTo(x, y, false);
        }
      } else {
        stop();
      }
    } else {
      stop();
    }
    this.owner.drawLayer(painter);
  }

  public Runnable reset() {
    Runnable action = super.reset();
    this.owner.flinging = false;
    this.owner.poiPane.setFollowPlayer(true);
    return action;
  }
}
