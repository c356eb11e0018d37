package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * PropertyManagerMe
 *
 * This class manages all properties.
 *
 * It holds all available property names and values in memory,
 * while the values are also stored on persistent storage
 * as NAME@VALUE records.
 */
public class PropertyManager {


    private static PropertyManager instance = null;


    /**
     * This method will initialize the PropertyManager
     *
     * @param ownerName2 the owner name
     * @param fileName2  the record store name
     */
    public PropertyManager(String ownerName2, String fileName2) {
        this.ownerName = ownerName2;
        this.fileName = fileName2;
        // The constructor reads every record from the store and always closes it.
        RecordStore recordStore = RecordStore.openRecordStore(this.fileName, true);
        try {
            //the format of the property store is NAME@VALUE
            //(using the @ as split character, to let the name
            //and value fields variable size!)
            load(recordStore);
        } catch (Exception e) {
            throw e;
        } finally {
            recordStore.closeRecordStore();
        }
    }

    /**
     * An OrderedTable, so keys come back in insertion order; it never shrinks except through load.
     */
    private Hashtable entries = new OrderedTable();
    private String fileName = null;
    public static String defaultFolder = null;
    public static String defaultFile = null;
    public FormField defaultInfo = new FormField();
    public final static StringListener defaultHandler = new MessageHandler();
    private String ownerName;


    /**
     * Hook called for each loaded entry; does nothing.
     */
    private void onEntryLoaded(String key, String value) {

    }

    /**
     * The PropertyManager will be instantiated by this method.
     * If it was already instantiated the method will return the old object. => singleton
     *
     * @return the object
     */
    public static PropertyManager getInstance() {
        // Not synchronized; concurrent first calls can build two instances.
        if (instance == null) {
            instance = new PropertyManager(GermanUiStrings.SettingsTitle, "properties");
        }
        return instance;
    }


    private PropertyEntry getEntry(String key) {
        return (PropertyEntry) entries.get(key);
    }


    /**
     * This method returns a Value by the key
     *
     * @param key
     * @return
     */
    public String getValue(String key) {
        PropertyEntry entry = getEntry(key);

        // NamedInt.name holds the value text and value holds the record id.
        return entry != null ? entry.name : null;
    }

    /**
     * This method return the value from key
     * or, if that is not set, returns the given default value
     *
     * @param key          the key
     * @param defaultValue the default value
     * @return the value (or null)
     */
    public String getValueOr(String key, String defaultValue) {
        String value = getValue(key);
        return value != null ? value : defaultValue;

    }

    /**
     * Retrieve an int
     *
     * @param key the key
     * @return the int value
     */
    public int getInt(String key) {
        int value = 0;
        PropertyEntry entry = getEntry(key);
        if (entry != null && !entry.equals("")) {
            try {
                value = Integer.parseInt(entry.name);
            } catch (Exception e) {
            }
        }
        return value;
    }


    /**
     * retrieve color value
     *
     * @param key the key
     * @return
     */
    public int getLevelValue(String key) {
        int value;
        PropertyEntry entry = getEntry(key);
        if (entry != null) {
            if (entry == null || entry.name.equals("")) {
                value = ColorPalette.defaultColor.value;
            } else {

                try {
                    value = ColorPalette.getInstance().colorFromString(entry.name).value;
                } catch (Exception e) {
                    value = ColorPalette.defaultColor.value;
                }

            }
        } else {
            value = ColorPalette.defaultColor.value;
        }
        return value;
    }


    public boolean getBoolean(String key) {
        PropertyEntry entry = this.getEntry(key);
        return entry != null ? entry.name.equals("true") : false;
    }

    /**
     * This method stores the given value under the given key
     *
     * @param key
     * @param value
     */
    public void setValue(String key, String value) {
        this.storeValue(key, value, true);
    }


    /**
     * This method stores the given value under the given key
     *
     * @param key
     * @param value
     */
    public synchronized void storeValue(String key, String value, boolean useListenersChecked) {
        // Records are stored as key@value; the key must not contain '@', because loading splits at
        // the first one.
        byte[] bytes = (key + "@" + value).getBytes();
        //1. exists the key?
        PropertyEntry entry = (PropertyEntry) entries.get(key);
        RecordStore store = RecordStore.openRecordStore(fileName, true);
        try {
            if (entry != null) {
                //yes the key exists ==> update the storage
                if (entry.value >= 0) {
                    //I have to check the id because this could be a key which is defined from the form(s)
                    // but not set yet and use the default value in the hashmap only
                    store.setRecord(entry.value, bytes, 0, bytes.length);
                } else {
                    // The first write of an entry that only had a definition creates its record.
                    entry.value = store.addRecord(bytes, 0, bytes.length);
                }
                entry.name = value;
                // Listeners run only for existing entries and only when asked; new keys never
                // notify.
                if (entry.info != null && entry.info.listener != null && useListenersChecked) {
                    entry.info.listener.accept(key);
                }
            } else {
                //no the key doesn't exist yet ==> put and insert
                int myID = store.addRecord(bytes, 0, bytes.length);
                entries.put(key, new PropertyEntry(value, myID));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            store.closeRecordStore();
        }

    }


    /**
     * This method will define a property
     *
     * @param key
     * @param defaultValue
     * @param info
     */
    public void defineProperty(String key, String defaultValue, FormField info) {
        PropertyEntry entry = (PropertyEntry) entries.get(key);
        if (entry != null) {
            entry.info = info;
            entry.defaultValue = defaultValue;
            boolean defaultWriteReq = false;
            // A stored value is replaced only when a validator rejects it and a default is given.
            if (info != null && info.validator != null && defaultValue != null) {
                if (!info.validator.validate(entry.name)) {
                    Logger.logErrorMessage("Property \"" + key + "\" value was invalid \"" + entry.name + "\" set to default \"" + defaultValue + "\"!");
                    defaultWriteReq = true;
                }
            }
            if (defaultWriteReq) {
                storeValue(key, defaultValue, false);
            }
        } else {
            // A new definition gets id -1 and, when a default is given, is then stored, which
            // creates its record.
            entries.put(key, new PropertyEntry(info));
            ((PropertyEntry) entries.get(key)).info = info;
            ((PropertyEntry) entries.get(key)).defaultValue = defaultValue;
            if (defaultValue != null) {
                storeValue(key, defaultValue, false);
            }
        }
    }


    /**
     * The default the property was defined with, null when it has none or is not defined.
     */
    public String getDefaultValue(String key) {
        PropertyEntry entry = getEntry(key);
        return entry != null ? entry.defaultValue : null;
    }


    public FormField getInfo(String key) {
        PropertyEntry entry = (PropertyEntry) this.entries.get(key);
        // Never null: unknown keys get the shared defaultInfo.
        return entry != null && entry.info != null ? entry.info : this.defaultInfo;
    }


    /**
     * This method returns the property keys in insertion order
     *
     * @return the key enumeration
     */
    public Enumeration getKeys() {
        return this.entries.keys();
    }

    public Enumeration getPropertiesByFlags(int flags) {
        Enumeration newenum;
        // -1 returns every key without filtering.
        if (flags == -1) {
            newenum = getKeys();
        } else {
            Vector filteredList = new Vector();
            Enumeration allKeys = getKeys();
            while (allKeys.hasMoreElements()) {
                try {
                    String key = (String) allKeys.nextElement();
                    FormField info = getInfo(key);
                    if (info != null && (info.flags & flags) != 0) {
                        filteredList.addElement(key);
                    }
                } catch (Exception e) {
                    Logger.logErrorMessage("PropertyManager.getProperties() " + e);
                }
            }
            newenum = filteredList.elements();
        }
        return newenum;
    }


    /**
     * This method loads all records of the data storage
     */
    private synchronized void load(RecordStore recordStore) {
        //1. clean the structure
        entries.clear();

        //2. load each record
        RecordEnumeration re = recordStore.enumerateRecords(null, null, true);

        while (re.hasNextElement()) {

            int myID = re.nextRecordId();
            byte[] temp = recordStore.getRecord(myID);
            String data = new String(temp);

            //3. parse the record
            String[] split = StringUtils.splitFirst(data, '@');
            // A malformed record is deleted and loading stops there, so later records are not
            // loaded.
            if (split.length != 2) {
                Logger.logErrorMessage("PropertyManagerMe - parser error, length:" + split.length);
                recordStore.deleteRecord(myID);
                break;
            }

            //4. add it to the structure
            entries.put(split[0], new PropertyEntry(split[1], myID));
            onEntryLoaded(split[0], split[1]);
        }

    }


}
