package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * OrderedTable
 *
 * A table that remembers the insertion order of its keys.
 **/
public class OrderedTable
        extends SettingsTable {

    /**
     * All entries go to base and not to the inherited table, so inherited Hashtable methods such
     * as size() do not see them.
     */
    SettingsTable base = new SettingsTable();
    Vector order = new Vector();

    public void clear() {
        // order is cleared too, so keys() lists only keys added after clear.
        base.clear();
        order.removeAllElements();
    }

    public Object get(Object key) {
        return base.get(key);
    }

    public Object put(Object key, Object value) {
        // A key is appended to order only on first insert; updates keep its position.
        if (base.get(key) == null) {
            base.put(key, value);
            order.addElement(key);
        } else {
            return base.put(key, value);
        }
        return null;
    }

    public Enumeration keys() {
        return order.elements();
    }

}
