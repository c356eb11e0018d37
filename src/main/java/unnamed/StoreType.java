/*
 * Fixed set of store identifiers: five instances, each with a name and an enabled flag, and SHOP
 * is the only disabled one. Each constructor registers its instance in a shared table under its
 * lowercase name.
 */
package unnamed;

import java.util.Hashtable;

public class StoreType {
    /**
     * Declared before the constants because static fields initialize in textual order; the
     * constants' constructors put themselves into this table.
     */
    private static Hashtable byName = new Hashtable();

    public static StoreType ANDROID  = new StoreType("android", true);
    public static StoreType SAMSUNG  = new StoreType("samsung", true);
    public static StoreType AMAZON   = new StoreType("amazon", true);
    public static StoreType IPHONE   = new StoreType("iphone", true);

    public static StoreType SHOP     = new StoreType("shop", false);

    private String name;
    private boolean enabled;

    private StoreType(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        byName.put(this.name.toLowerCase(), this);
    }

    public String getName() {
        return name;
    }
}
