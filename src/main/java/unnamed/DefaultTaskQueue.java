/*
 * Collects menu entries as Object arrays. resolveAll then adds them to a ListScreen and records
 * which list index each entry got, so dispatch can run the chosen entry's callback with its data.
 * resolveAll must run before dispatch, and each call replaces the previous index map.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * All resolved entries are stored in an hash table.
 */
public class DefaultTaskQueue implements TaskQueue {
    
    private Vector entries = new Vector();
    private Hashtable resultsById = new Hashtable();

    @Override
    public Object addEntry(String name, String icon, String description, Callback callback, Object data) {
        // Slot order is name, icon, callback, data, description. resolveAll and dispatch read
        // these positions, so all three places must change together.
        Object[] array = new Object[] {name, icon, callback, data, description};
        entries.addElement(array);
        // The returned array is the stored entry itself, and contains compares against exactly
        // that object.
        return array;
    }

    @Override
    public boolean contains(Object instance) {
        return entries.contains(instance);
    }

    @Override
    public void flush() {
    }
    
    /**
     * Add all elements to the ListScreen UI component.
     *
     * Each resulting index is mapped to its entry.
     */
    public void resolveAll(ListScreen list) {
        resultsById.clear();
        TreeAwareList tree = null;
        // A TreeAwareList receives MenuEntry objects that also carry the description. A plain list
        // receives only name and icon.
        if (list instanceof TreeAwareList) {
            tree = (TreeAwareList)list;
        }
        for (int i = 0, s = entries.size(); i < s; i++) {
            Object[] entry = (Object[])entries.elementAt(i);
            String name = (String)entry[0];
            String icon = (String)entry[1];
            String description = (String)entry[4];
            BitmapImage img = null;
            if (icon != null) {
                img = IconLoader.loadIcon(icon);
            }
            int index;
            if(tree == null) {
                index = list.addItem(name,img);
            } else {
                MenuEntry menuEntry = new MenuEntry(name, img, description);
                index = tree.insertEntry(menuEntry);
            }
            // Keys are the indices the list returned, not the loop position.
            resultsById.put(new Integer(index), entry);
        }
    }

    /**
     * Invoke the callback of the entry resolved to the given index.
     */
    public boolean dispatch(int index) {
        Object obj = resultsById.get(new Integer(index));
        if (obj != null) {
            Object[] entry = (Object[])obj;
            Callback callback = (Callback)entry[2];
            callback.onResult(entry[3]);
            return true;
        }
        // An index that resolveAll never produced returns false, and no callback runs.
        return false;
    }

    
}
