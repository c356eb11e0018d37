/*
 * Static holder for the one AppHost, plus helpers over the host's object Vector: lookup by equals,
 * registration without duplicates, and event broadcast to each EventListener in it. applyFlags
 * turns license state into PlayTimer flags. find, addUnique and notifyListeners read instance
 * without a null check, so setInstance must have received a host first.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class gives access to AppHost instance.
 */
public class AppState {
    
    public static AppHost instance;
    /**
     * Caches a positive license check. Once it is true, applyFlags stops asking
     * LicenseManager.isValid; while it is false, every call asks again.
     */
    public static boolean checked;

    public static void setInstance(AppHost app) {
        instance = app;
        // The new host starts with an empty component list.
        if (instance != null && instance.getObjects() != null) {
            instance.getObjects().removeAllElements();
        }
    }
    
    /**
     * Grants feature flags depending on the license state.
     */
    public static void applyFlags(boolean valid) {
        if (!checked) {
            checked = LicenseManager.getInstance().isValid();
        }
        // Flag 7 follows from the valid argument or the cached check. Flag 16 follows from the
        // third license or the cached check. Flag 8 follows only from the second license.
        if (valid || checked) {
            PlayTimer.addFlag(7);
        }
        // check for premium mode
        if (!PlayTimer.hasFlag(16) && (LicenseManager.getInstance().hasThirdLicense() || checked)) {
            PlayTimer.addFlag(16);
        }
        if (!PlayTimer.hasFlag(8) && (LicenseManager.getInstance().hasSecondLicense())) {
            PlayTimer.addFlag(8);
        }
    }

    public final static AppHost getInstance() {
        return instance;
    }
    
    public static Object find(Object obj) { 
        for (Enumeration el = instance.getObjects().elements(); el.hasMoreElements(); ) {
            Object o = el.nextElement();
            if (o.equals(obj)) {
                return o;
            }
        }
        return null;
    }

    public static void addUnique(Object obj) {
        Vector v = instance.getObjects();
        // contains compares by equals, so an equal object counts as a duplicate. A duplicate is
        // logged and not added.
        if (v.contains(obj)) {
            Logger.logErrorMessage(GermanUiStrings.ComponentAlreadyRegisteredError+" : " + obj.toString());
        } else {
            v.addElement(obj);
        }
    }
    
    
    public static void notifyListeners(int eventType, Object arg) {
        for (Enumeration el = instance.getObjects().elements(); el.hasMoreElements(); ) {
            Object o = el.nextElement();
            // Entries that are not EventListener, including null, are skipped. Listeners are
            // called in Vector order.
            if ((o != null) && (o instanceof EventListener)) {
                ((EventListener)o).onEvent(eventType, arg);
            }
        }
    }

    public static boolean isUnlocked() {
        return GameMain.perspectiveSupported;
    }

    public static boolean hasNetwork() {
        return (instance != null && instance.getProperty("Net") != null);
    }

    public static void reset() {
        instance = null;
    }

    public final static void initialize() {
    }

}
