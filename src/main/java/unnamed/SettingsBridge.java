/*
 * Connects ReticleController's hooks to the owning map layer. Active state, zoom level and center
 * display go to the reticle pane, pausing maps to the compass, and timers go to the app's listener
 * registry. Starting an edit posts the last known position as a waypoint.
 */
package unnamed;

class SettingsBridge extends ReticleController {
  final MapLayer2D owner;
  SettingsBridge(MapLayer2D owner) {
    super();
    this.owner = owner;
  }

  protected boolean isActive() {
    return this.owner.reticlePane.isEnabled();
  }

  /**
   * The old state is read before the change, so onReticleChanged receives both the previous and
   * the new value.
   */
  protected void setActiveState(boolean active) {
    boolean old = isActive();
    this.owner.reticlePane.setEnabled(active);
    this.owner.onReticleChanged(old, active);
  }

  /**
   * The level given here is passed on unchanged as the pane's zoom level.
   */
  protected void setTimeoutSeconds(int level) {
    this.owner.reticlePane.setZoomLevel(level);
  }

  protected void setInteractive(boolean flag) {
    this.owner.reticlePane.setShowCenter(flag);
  }

  protected boolean isEditing() {
    return this.owner.isNavigating();
  }

  protected void startTimer() {
    // The timer hook gives the haptic feedback here.
    CanvasEffects.hapticFeedback();
  }

  protected boolean isPaused() {
    return CompassHeading.isActive();
  }

  /**
   * Pausing adds flags 2 and 64 to the position button; unpausing only toggles the compass and
   * leaves those flags as they are.
   */
  protected void setPaused(boolean paused) {
    CompassHeading.toggleCompass(paused);
    if (paused) {
      NavigationLayer2.posButton.addFlag(2);
      NavigationLayer2.posButton.addFlag(64);
    }
  }

  protected void addTimer(IntervalTimer timer) {
    AppState.getInstance().getListenerRegistry().addListener(timer);
  }

  protected void removeTimer(IntervalTimer timer) {
    AppState.getInstance().getListenerRegistry().removeListener(timer);
  }

  protected boolean isLocked() {
    return this.owner.hasPosition();
  }

  protected boolean canActivate() {
    return this.owner.isShowingMap();
  }

  protected void onEditStart() {
    String l = GermanUiStrings.LastPreGpsPositionLabel;
    Coordinate last = AppState.getInstance().getLocationProvider().getLastPosition();
    // Nothing is posted when no position has been recorded yet.
    if (last != null) {
    	EventBus.DEFAULT.post(new WaypointEntry(l, last));
    }
  }
}
