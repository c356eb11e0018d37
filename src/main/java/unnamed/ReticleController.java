/*
 * Abstract state machine that switches the reticle's editing state on or off in response to
 * presses, releases and symbol events. Two timers drive delayed changes. The delay timer,
 * registered by the constructor, turns editing on when it expires. The repeat timer, registered
 * only through setTimerRunning(true), may turn editing on while the controller is off but locked.
 * Subclasses supply the active, paused, timer and interaction plumbing through the abstract
 * methods.
 */
package unnamed;

public abstract class ReticleController {
    /**
     * Time of the last press or release. It is 0 after a reset or once editing is switched on,
     * which makes any pending timeout count as already elapsed.
     */
    private long activatedAt;
    private boolean pressed;
    private int pressCount;
    /**
     * Paused flag remembered when the active state goes off and reapplied when it goes on.
     */
    private boolean savedState;
    private ReticleDelayTimer delayedTimer = new ReticleDelayTimer(this, 16);
    private ReticleRepeatTimer repeatTimer = new ReticleRepeatTimer(this);
    private boolean editing = false;
    /**
     * -1 when nothing is pending; otherwise 1 or 0 for whether the controller was active when the
     * last press ended. A 0 suppresses reactivation on the next press.
     */
    private int pendingState = -1;
    /**
     * Picks the timeout in setTimedState: 0 seconds while true, 16 seconds once setEditing has
     * cleared it. resetState sets it true again, and setEditingPreserve keeps its prior value.
     */
    private boolean autoActivate = true;
    private int lastEventType = -1;

    public ReticleController() {
        addTimer(delayedTimer);
    }

    // Interface

    public void setTimerRunning(boolean running) {
        if (running) {
            addTimer(repeatTimer);
            repeatTimer.start();
        } else {
            removeTimer(repeatTimer);
        }
    }

    /**
     * Always returns false
     */
    public boolean onPress(int code, int times) {
        // Presses restart timing only while the controller is inactive; releases always restart
        // it.
        if (!isActive()) {
            restartTimer();
        }
        return false;
    }

    /**
     * Always returns false
     */
    public boolean onRelease(int code, int times) {
        restartTimer();
        // Codes 6, 1, 2 and 5 also switch editing off without changing autoActivate.
        if (code == 6
        || code == 1
        || code == 2
        || code == 5
        ) {
            setEditingPreserve(false);
        }
        return false;
    }

    public void onEnter(ViewKind caller) {
        setEditing(false);
    }

    public void onChanged(boolean atStart) {
        if (!atStart) {
            scheduleHide();
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }
    
    public void onReset() {
    }
    
    public void onSelectionChanged(boolean entering) {
        if (entering) {
            setEditing(false);
        }
    }

    /**
     * Any symbol or gps availability change
     * @param symbol A symbol value
     * @param istrue If that symbol is actually "on"
     * @param provider Can be null if there is none
     */
    public void onEvent(int symbol, boolean istrue, LocationInfo provider) {
        // Events 7, 6 and 2 are ignored, and so is event 1 when there is no provider.
        if (symbol == 7
        || symbol == 6
        || symbol == 2
        || (symbol == 1 && provider == null)
        ) {
            // Not the event to be processed here
        } else {
            boolean press = false;

            if ((symbol == 1 || symbol == 4) && istrue) {
                press = true;
            }

            // Event 5 is counted, and every occurrence after the first resets the press state.
            if (symbol == 5) {
                if (pressCount > 0) {
                    resetState();
                }
                pressCount ++;
            } else {
                // start timing on the leading edge
                if (symbol == 1) {
                    // Only the first of consecutive event-1 calls starts the subclass timer,
                    // because lastEventType is compared before it is updated.
                    if (lastEventType != symbol) {
                        startTimer();
                    }
                }
                lastEventType = symbol;

                // Has anything changed since that press
                if (press != pressed) {
                    // On a falling edge the current active state is recorded. On a rising edge
                    // editing is requested again unless that record is 0. For example, with
                    // autoActivate true the timeout is 0, so setEditing(true) runs at once.
                    if (!press) {
                        pendingState = (isActive() ? 1 : 0);
                    }
                    pressed = press;

                    if (press) {
                        if (pendingState != 0) {
                            setTimedState((autoActivate ? (0) : (16)), true);
                        }
                        pendingState = -1;
                    }
                }

                // Any event without a press stops a pending delayed activation and switches
                // editing off immediately.
                if (!press) {
                    delayedTimer.stop();
                    setTimedState(0, false);
                }

                if (provider != null) {
                    setInteractive(provider == null || provider.getState() != 131072);
                }
            }
        }
    }

    /**
     * @param delay Delay in seconds
     */
    public void setDelay(int delay) {
        setTimeoutSeconds(delay);
    }

    public void setEditingPreserve(boolean value) {
        boolean undo = autoActivate;
        setEditing(value);
        autoActivate = undo;
    }

    final void setEditing(boolean value) {
        // Switching on is refused while the subclass already reports editing. onEditStart runs
        // only when this class's own flag goes from false to true.
        if (value && isEditing()) {
            System.out.println("Editing we do not activate the reticle!");
        } else {
            if (value) {
                activatedAt = 0;
            }

            autoActivate = false;
            if (value && !editing) {
                onEditStart();
            }
            editing = value;
            setActiveState(value);
        }
    }

    public boolean isOn() {
        return isActive();
    }

    // Private methods
    
    private void restartTimer() {
        activatedAt = System.currentTimeMillis();
        delayedTimer.stop();
        repeatTimer.start();
    }
    
    private void resetState() {
        activatedAt = 0;
        pendingState = -1;
        repeatTimer.start();
        pressed = false;
        autoActivate = true;
        lastEventType = -1;
    }
    
    private void scheduleHide() {
        // The longer interval lasts for one run only, because the repeat timer resets itself to 16
        // when it stops on expiry.
        repeatTimer.setInterval(32);
        repeatTimer.start();
    }
    
    /**
     * Changes the state, when activating after the given timeout
     */
    private void setTimedState(int timeoutSeconds, boolean newState) {
        if (!newState) {
            if (isActive()) {
                savedState = isPaused();
            }
        } else {
            setPaused(savedState);
        }
        if (isActive() != newState) {
            // Example: a 16 s timeout with 5000 ms elapsed gives (16000 - 5000) / 1000 + 1 = 12,
            // so the delay timer is set to 12. A delay timer that is already running keeps its
            // interval.
            int timeout = (timeoutSeconds * 1000);
            if (newState && timeout > 0) {
                long elapsed = (System.currentTimeMillis() - activatedAt);
                if (elapsed > timeout) {
                    setEditing(newState);
                } else {
                    // Calculate time
                    int remainingSeconds = (int)(timeout - elapsed) / 1000 + 1;
                    if (!delayedTimer.isRunning()) {
                        delayedTimer.stop();
                        delayedTimer.setInterval(remainingSeconds);
                        delayedTimer.start();
                    }
                }
            } else {
                setEditing(newState);
            }
        }
    }

    // Abstract methods

    protected abstract void setTimeoutSeconds(int seconds);
    protected abstract void addTimer(IntervalTimer timer);
    protected abstract void setActiveState(boolean value);
    protected abstract boolean isActive();
    protected abstract void removeTimer(IntervalTimer timer);
    protected abstract void setInteractive(boolean value);
    protected abstract boolean isEditing();
    protected abstract void startTimer();
    protected abstract void setPaused(boolean value);
    protected abstract boolean isPaused();
    protected abstract boolean isLocked();
    protected abstract boolean canActivate();
    protected abstract void onEditStart();
}
