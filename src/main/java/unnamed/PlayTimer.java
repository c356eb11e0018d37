/*
 * Runs a 20-minute trial window across sessions and holds feature flags, stored in the PTIME
 * property. A record "p<ms>" stores time already used, and "c<ms>" stores when the window ran out.
 * startTimer resumes the remaining time; after a "c" record it opens a new window only when more
 * than 10 hours have passed. stopTimer saves the session's time and cancels the timer. While a
 * Timer exists the trial counts as running, and when the timer fires, run writes the "c" record.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps track of the usage time stored in the PTIME property.
 */
public class PlayTimer extends TimerTask {
    
    public static long startTime;
    public static boolean timerActive;
    private static int flags;
    private static Timer timer;
    /**
     * Shared validator over LicenseManager's map data. isAnchorBlocked passes the trial state as
     * its unlocked argument.
     */
    public static AnchorValidator mapChecker = new AnchorValidator(LicenseManager.getInstance());

    
    public static void resetChecker() {
        mapChecker.clearChecker();
    }

    public static boolean isAnchorBlocked(GameStateProvider anchor, int zoom, int px, int py) {
        return mapChecker.isBlocked(isTimerRunning(), anchor, zoom, px, py);
    }
    
    public static String describe() {
        return mapChecker.describe();
    }

    
    /**
     * Levels 0 and 1 always pass. Higher levels need flag 1, or a running trial when
     * requireLicense is true.
     */
    public static boolean isLevelAllowed(int i, boolean requireLicense) {
        if (i < 2) {
            return true;
        }
        return PlayTimer.hasFlagOrActive(1, requireLicense);
    }

    /**
     * Returns true when the premium features are enabled.
     */
    public static boolean isPremium() {
        return isTimerRunning() || PlayTimer.hasFlag(16);
    }

    /**
     * The reverse split: levels 2 and up are always visible. Lower levels need flag 8, and a
     * running trial does not count.
     */
    public static boolean isLevelVisible(int i) {
        if (i >= 2) {
            return true;
        }
        return PlayTimer.hasFlagOrActive(8, false);
    }

    /**
     * Flags are bit masks, so hasFlag(7) is true if bit 1, 2 or 4 is set. applyFlags adding 7
     * therefore also satisfies hasFlag(1).
     */
    public static boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public static void addFlag(int flag) {
        flags = flags | flag;
    }

    /**
     * Whether the next startTimer reads this back as empty or as absent, it opens a fresh
     * 20-minute window. Errors are ignored.
     */
    public static void clearStored() {
        try {
            PropertyManager.getInstance().setValue("PTIME", "");
        } catch (Exception ex) {}
    }

    
    public static void startTimer() {
        // Cleared first, so saveElapsed at the end writes nothing unless a timer was started
        // below.
        timerActive = false;
        startTime = System.currentTimeMillis();
        try {
            String timeResource = PropertyManager.getInstance().getValue("PTIME");
            if (timeResource == null) {
                // no record yet, start a new timer of 20 minutes
                timer = new Timer();
                timer.schedule(new PlayTimer(), 1200000L);
                timerActive = true;
            } else {
                if (timeResource.startsWith("p")) {				   
                    String timeData = timeResource.substring(1);
                    long nStartTime = Long.parseLong(timeData);
                    // Example: record p300000 (5 minutes used) schedules the remaining 900000 ms.
                    // A value of p1200000 or more means the window is used up.
                    if (nStartTime < 1200000L) {
                        timer = new Timer();
                        timer.schedule(new PlayTimer(), 1200000L-nStartTime);
                        timerActive = true;
                        // Returns before saveElapsed. The stored "p" value stays, and stopTimer
                        // later adds this session's time on top of it.
                        return;
                    } else {
                        //timer elapsed, store elapsed timer record
                        markCompleted();
                        return;
                    }
                } else if (timeResource.startsWith("c")) {
                    long resumeTime = Long.parseLong(timeResource.substring(1));
                    // Within that span no timer is created. isTimerRunning stays false for this
                    // session, and the "c" record is left as it is.
                    long timeSpan = startTime - resumeTime;
                    // restart after 10 hours
                    if (timeSpan  > 36000000L) {
                        timer = new Timer();
                        timer.schedule(new PlayTimer(), 1200000L);
                        timerActive = true;
                    }
                    // After a restart the "c" record remains until saveElapsed overwrites it with
                    // a "p" record holding only this session's time.
                    return;
                } else {
                    // unknown record, start a new timer
                    timer = new Timer();
                    timer.schedule(new PlayTimer(), 1200000L);
                    timerActive = true;
                }
            }
        } catch (Exception e) {}
        // Reached after a window has just been opened, and then it writes a "p" record at once,
        // replacing a missing or unknown one.
        saveElapsed();  //save elapsed timer record
    }

    /**
     * Stores the time used in this session, then stops the window's timer until the next
     * startTimer.
     */
    public static void stopTimer() {
        saveElapsed();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timerActive = false;
    }

    /**
     * The trial counts as running exactly while a Timer object exists. timerActive separately
     * decides whether time is saved.
     */
    private static boolean isTimerRunning() {
        return timer != null;
    }
    
    private static boolean hasFlagOrActive(int flag, boolean active) {
        if (active && isTimerRunning()) {
            return true;
        }
        return PlayTimer.hasFlag(flag);
    }

    public static void markCompleted() {
        try {
            timerActive = false;
            PropertyManager.getInstance().setValue("PTIME", "c" + System.currentTimeMillis());
        } catch (Exception ex) {}
    }
    
    /**
     * Adds the time since startTime to a stored "p" value: p300000 plus a 60000 ms session becomes
     * p360000. Any other record is replaced by this session's time alone. Once markCompleted has
     * run, nothing is written.
     */
    public static void saveElapsed() {
        try {
            if (timerActive) {
	        long nowTime = System.currentTimeMillis();
                nowTime -= startTime;
                String resourceObj = PropertyManager.getInstance().getValue("PTIME");
                if (resourceObj != null && resourceObj.startsWith("p")) {
	            String elapsedTime = resourceObj.substring(1);
                    long time = Long.parseLong(elapsedTime);
                    nowTime += time;
                }
                PropertyManager.getInstance().setValue("PTIME", "p" + nowTime);
            }
        } catch (Exception ex) {}
    }

    @Override
    public void run() {
        // Runs on the Timer's thread when the window ends. Dropping the timer ends the trial for
        // isPremium and the level checks, and then the "c" record is stored.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        markCompleted();
    }
    
    /**
     * Cancels any timer and clears the start time, the save state and all flags. The stored PTIME
     * record is left untouched.
     */
    public static void reset() {
        if (timer != null){
          timer.cancel();
          timer = null;
        }
        startTime = 0;
        timerActive = false;
        flags = 0;
     }
    
}
