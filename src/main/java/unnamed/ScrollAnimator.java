package unnamed;

/**
 * Slides a MenuList by writing the eased offset into scrollY on every frame and then redrawing it.
 */
class ScrollAnimator extends TweenAnimation {

    final MenuList list;

    final boolean drawBase;

    final Interpolator easing;

    final MenuList drawTarget;

    ScrollAnimator(MenuList list, int x, int y, int w, int h, int fps, int duration, int loopMode, boolean loop, boolean cached, Interpolator anim, MenuList drawTarget) {
        super(x, y, w, h, fps, duration, loopMode, loop);
        this.list = list;
        this.drawBase = cached;
        this.easing = anim;
        this.drawTarget = drawTarget;
    }

    @Override
    public void drawFrame(CanvasPainter canvasPainter) {
        // draw the underlying frame first when requested
        if (this.drawBase) {
            super.drawFrame(canvasPainter);
        }
        // move the menu to the interpolated position and draw it there
        double p = this.getProgress();
        // Progress maps from the start to the end offset given to the Interpolator.
        int y = this.easing.interpolate(p);
        this.list.scrollY = y;
        this.drawTarget.paint(canvasPainter);
    }

}
