/*
 * Animates MenuPane page changes by writing the menu's scrollOffset each frame and redrawing it
 * through menu.draw. It is driven either by an Interpolator or, in type 3, by the pointer until
 * startFling switches it to type 2. reset then snaps scrollOffset to a resting page and flips
 * reversed when the offset ended toward the other page. While it runs, menu.animating is set and
 * the menu's layers are hidden; onClose shows them again.
 */
package unnamed;

class MenuPaneScroller extends TweenAnimation {
  private boolean useNativePaint = true;
  private MenuPane menu;
  private long lastTime;
  private Interpolator animation;
  private int lastY;

  public MenuPaneScroller(MenuPane menu, int x, int y, int width, int height,
      int duration, int mode, Interpolator animation) {
    super(x, y, width, height, DeviceInfo2.getInstance().hasFlag(16) ?
        15 : 30,
        duration, mode, true);

    this.animation = animation;
    this.menu = menu;
    this.clearBackground = false;
  }

  public MenuPaneScroller(MenuPane menu, int x, int y, int width, int height,
      int duration, int mode) {
    this(menu, x, y, width, height, duration, mode, null);
  }

  @Override
  public void drawFrame(CanvasPainter g) {
    if (useNativePaint) {
      super.drawFrame(g);
    } else {
      // When a repaint is pending, the menu's own frame is painted instead of the native one.
      MenuPane.paintFrameOf(menu, g);
    }

    if (animation != null) {
      double progress = super.getProgress();
      menu.scrollOffset = animation.interpolate(progress);
    }

    menu.draw(g);
  }

  @Override
  public void onClose(CanvasPainter g) {
    if (useNativePaint && g != null) {
      MenuPane.paintFrameOf(menu, g);
    }

    menu.applyVisibility(true);
  }

  @Override
  public CanvasPainter nextFrame() {
    // The native frame is used only when the screen has no repaint pending.
    useNativePaint = !GameMain.getInstance().currentScreen.isRepaintPending();
    menu.animating = true;
    return super.nextFrame();
  }

  @Override
  public CanvasPainter createFrame() {
    CanvasPainter canvas = super.createFrame();

    menu.applyVisibility(false);

    return canvas;
  }

  @Override
  public CanvasPainter createFrame(int x, int y) {
    CanvasPainter canvas = super.createFrame(x, y);

    menu.applyVisibility(false);

    return canvas;
  }

  @Override
  protected boolean canDraw() {
    return useNativePaint;
  }

  @Override
  public Runnable reset() {
    Runnable task = super.reset();

    menu.animating = false;

    // Example: not reversed and ending at +50 flips to reversed with offset width, while ending at
    // -30 simply returns to 0.
    if (menu.scrollOffset <= 0 && !menu.reversed) {
      menu.scrollOffset = 0;
    } else if (menu.scrollOffset >= 0 && menu.reversed) {
      menu.scrollOffset = menu.width;
    } else {
      menu.reversed = !menu.reversed;
      if (menu.reversed) {
        menu.scrollOffset = menu.width;
      } else {
        menu.scrollOffset = 0;
      }
    }

    return task;
  }

  @Override
  public boolean advance() {
    boolean running = true;

    // Type 3 never ends on its own: alive and finished are forced back after each step.
    if (type == 3) {
      super.advance();

      alive = true;
      finished = false;
    } else {
      running = super.advance();
    }

    return running;
  }

  public void trackPointer(int y) {
    long now = currentTime();
    // The offset follows the finger relative to the press x. A frame runs only after more than 30
    // time units or a move of more than 6 px.
    menu.scrollOffset = y - menu.pointerX;

    int delta = y - lastY;
    if (now - lastTime > 30 || delta * delta > 36) {
      lastTime = now;
      lastY = y;
      run();
    }
  }

  public void startFling() {
    type = 2;
    released = true;
    run();
  }

  public void animateTo(int targetOffset) {
    int fromOffset = menu.scrollOffset;

    // If the offset already leans back toward the current page, the animation returns to 0 instead
    // of the given target.
    if (menu.scrollOffset < 0 && menu.reversed == false
        || menu.scrollOffset > 0 && menu.reversed == true) {
      targetOffset = 0;
      fromOffset = menu.scrollOffset;
    }

    animation = new Interpolator(fromOffset, targetOffset);
    // The duration equals the pixel distance covered.
    super.setDuration(Math.abs(targetOffset - fromOffset), 2);
    run();
  }
}
