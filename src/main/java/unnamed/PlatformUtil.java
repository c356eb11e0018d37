/*
 * Looks up system properties, with one key read from the MIDlet instead; the country code is fixed
 * at "DE" and localized strings are null.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public class PlatformUtil
{
    public static String getSystemProperty(String key)
    {
        // == compares identity, so only the same string instance matches; a literal matches
        // because Java interns literals, while a built string does not.
        if ("microedition.platform" == key) {
            final MIDlet midlet = (MIDlet)MIDlet.a();
            if (midlet != null) {
                return midlet.c("Platform");
            } else {
                return null;
            }
        } else {
            return System.getProperty(key);
        }
    }

    public static String getCountryCode()
    {
        return "DE";
    }

    public static String getLocalizedString(String settingsID)
    {
        return null;
    }
}
