/*
 * Case-insensitive name comparison on uppercased strings. comparePrefix returns 0 when the key
 * starts with the prefix, and otherwise the ordering of the uppercased key against the prefix. For
 * example ("Berlin", "ber") gives 0, and ("Bonn", "Ber") is positive because 'O' follows 'E'.
 */
package unnamed;

public class TextCompare
{

    public TextCompare()
    {
    }

    public static int comparePrefix(String key, String prefix)
    {
        String upperPrefix = toUpperKey(prefix);
        return !toUpperKey(key).regionMatches(true, 0, upperPrefix, 0, upperPrefix.length()) ? compareUpper(key, upperPrefix) : 0;
    }

    public static String toUpperKey(String key)
    {
        return key.toUpperCase();
    }

    public static int compareUpper(String first, String second)
    {
        return toUpperKey(first).compareTo(toUpperKey(second));
    }
}
