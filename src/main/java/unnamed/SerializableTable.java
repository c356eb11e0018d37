package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SerializableTable
 *
 * This table stores Name/Value string pairs.
 * It can assemble an array from a string or
 * serialize it back into a string of the format:
 *   NAME1 '=' VALUE1 ';' NAME2 '=' VALUE2 [...]
 *   s.a. "state=1;level=0xFF;previous=NULL"
 */
public class SerializableTable extends SettingsTable {

    public SerializableTable() {
    }

    public SerializableTable(String s) {
        loadFrom(s);
    }

    public void loadFrom(String s) {
        parseInto(this, s);
    }

    public String toString() {
        return serialize(this);
    }

    public static void parseInto(Hashtable table, String data) {
        if (table != null && data != null) {
            // The table is cleared before parsing; a null table or null data leaves everything
            // unchanged.
            table.clear();
            String[] splits = StringUtils.split(data, ';', -1);
            for (int i = 0; i < splits.length; i++) {
                String[] splits2 = StringUtils.splitFirst(splits[i], '=');
                if (splits2.length > 0) {
                    if (splits2.length < 2) {
                        // An entry without '=' is stored with an empty value.
                        table.put(splits2[0], "");
                    } else {
                        table.put(splits2[0], splits2[1]);
                    }
                }
            }
        }
    }

    public static String serialize(Hashtable table) {
        Enumeration keys = table.keys();
        StringBuffer lBuff = new StringBuffer();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            lBuff.append(key);
            lBuff.append("=");
            // Values must be Strings or a ClassCastException follows; keys and values are not
            // escaped.
            lBuff.append(((String) table.get(key)));
            lBuff.append(";");
        }
        return lBuff.toString();
    }
}
