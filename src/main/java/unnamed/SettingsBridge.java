package unnamed;

/**
 * Adapts ReticleController hooks to the owner's settings, compass and timers.
 */
class SettingsBridge extends ReticleController {
  final MapLayer2D owner;
  SettingsBridge(MapLayer2D owner) {
    super();
    this.owner = owner;
  }

  protected boolean isActive() {
    return this.owner.settings.isEnabled();
  }

  protected void setActiveState(boolean active) {
    // The previous state is read before writing so the owner is told both old and new values.
    boolean old = isActive();
    this.owner.settings.setEnabled(active);
    this.owner.onActiveStateChanged(old, active);
  }

  protected void setTimeoutSeconds(int level) {
    this.owner.settings.setLevel(level);
  }

  protected void setInteractive(boolean flag) {
    this.owner.settings.setFlag(flag);
  }

  protected boolean isEditing() {
    return this.owner.isNavigating();
  }

  protected void startTimer() {
    // The timer hook exits the app here.
    CanvasEffects.exitApp();
  }

  protected boolean isPaused() {
    return CompassHeading.isActive();
  }

  protected void setPaused(boolean paused) {
    CompassHeading.toggleCompass(paused);
    // Turning pause on also sets the position button to state 2 with flags 64.
    if (paused) {
      NavigationLayer2.posButton.setState(2);
      NavigationLayer2.posButton.setFlags(64);
    }
  }

  protected void addTimer(IntervalTimer timer) {
    AppState.getInstance().getTimers().add(timer);
  }

  protected void removeTimer(IntervalTimer timer) {
    AppState.getInstance().getTimers().remove(timer);
  }

  protected boolean isLocked() {
    return this.owner.isBackgroundVisible();
  }

  protected boolean canActivate() {
    return this.owner.isRouteActive();
  }

  protected void onEditStart() {
    String l = GermanUiStrings.LastPreGpsPositionLabel;
    // An event is posted only when a last GPS position is known.
    Coordinate last = AppState.getInstance().getGps().getLastPosition();
    if (last != null) {
    	EventBus.instance.post(new LocationEvent(l, last));
    }
  }
}
