/*
 * Keeps the mapping from key codes to command ids and executes the mapped command when map
 * receives a key code. Both sides are stored as strings in keyMap, for example "53" to "1". The
 * map is loaded from properties.ini in the plugin's data folder at construction and written back
 * by a SaveKeysTask after each change. map records the command under this object's lock and posts
 * this Runnable to the UI thread, where run executes it. KeyAssignMenu and KeyCaptureDialog reach
 * the mapping through the static instance set by install.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;

public class KeyAssignPlugin implements Runnable, Callback, IntMapper {

    static AppHost host;
    static KeyAssignPlugin instance;
    /**
     * Written by map and read by run, each time under this object's lock.
     */
    Command currentKey;
    SettingsTable keyMap = new SettingsTable();

    private KeyAssignPlugin() throws IOException, FormattedException {
        load();
    }

    public static String getName() {
        return "KeyAssign";
    }

    public static void install(AppHost host) throws IOException, FormattedException {
        KeyAssignPlugin.host = host;
        instance = new KeyAssignPlugin();
        // The Integer 1 passed here comes back to onResult, which opens the key menu.
        KeyAssignPlugin.host.getCache().addEntry(GermanUiStrings.CommandsKeysLabel, null, TaskQueue.EMPTY, instance, new Integer(1));
        KeyAssignPlugin.host.getCache().flush();
        // NavigationLayer2.loadKeyAssign finds the plugin here by its name to hand it the keys.
        AppState.addUnique(instance);
    }

    public static void uninstall(AppHost host) {
        KeyAssignPlugin.host = null;
        KeyAssignPlugin.instance = null;
    }

    @Override
    public void run() {
        try {
            Command cmd;
            synchronized (this) {
                cmd = currentKey;
            }
            // Runs outside the lock; a null command ends in the catch and is logged.
            cmd.execute(null);
        } catch (Exception e) {
            Logger.logErrorMessage("KeyAssign.run() " + e);
        }
    }

    @Override
    public int map(int key) {
        try {
            // Keys are looked up by their decimal string, so key code 53 is found under "53".
            String cmdId = (String) keyMap.get(String.valueOf(key));
            if (cmdId != null) {
                int index = Integer.parseInt(cmdId);
                Command cmd = host.getEntry(index);
                if (cmd != null) {
                    synchronized (this) {
                        currentKey = cmd;
                        GameMain.runOnUi(this);
                        // Returns 1 when a command was queued, and 0 otherwise, including after
                        // any exception.
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            Logger.logErrorWithTrace("processKey", e);
        }
        return 0;
    }

    public String findKeyFor(Command cmd) {
        // Linear search over all entries; returns the first key, in enumeration order, whose value
        // is this command's id, or null if none matches.
        String cmdId = String.valueOf(cmd.getId());
        Enumeration enumeration = keyMap.keys();
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            Object value = keyMap.get(key);
            if (value != null && value.equals(cmdId)) {
                return (String) key;
            }
        }
        return null;
    }

    public void assign(int key, Command cmd) {
        // Removing the command's old keys first leaves it bound to this key only; the new key
        // replaces whatever that key held before.
        unassign(cmd, false);
        keyMap.put(String.valueOf(key), String.valueOf(cmd.getId()));
        save();
    }

    public void unassign(Command cmd, boolean saveAfter) {
        String cmdId = String.valueOf(cmd.getId());

        Enumeration enumeration = keyMap.keys();
        while (enumeration.hasMoreElements()) {
            Object key = enumeration.nextElement();
            Object value = keyMap.get(key);
            if (value != null && value.equals(cmdId)) {
                keyMap.remove(key);
            }
        }
        // assign passes false and saves once itself, so a single change triggers a single save.
        if (saveAfter) {
            save();
        }
    }

    static String getDataDir() throws IOException, FormattedException {
        // The app folder read from the host, given a trailing slash, plus "KeyAssign".
        return StringUtils.withTrailingSlash(host.readText("app")) + getName();
    }

    private void save() {
        ThreadLight save = new SaveKeysTask(this, GermanUiStrings.CommandsKeysLabel);
        save.start();
    }

    private void setDefault(int key, int cmdId) {
        // A default never overwrites a loaded entry; the char argument arrives as its code, so '1'
        // is stored under "49".
        if (keyMap.get(String.valueOf(key)) == null) {
            keyMap.put(String.valueOf(key), String.valueOf(cmdId));
        }
    }

    private void setDefaults() {
        setDefault('1', 10);
        setDefault('2', 2);
        setDefault('5', 1);
    }

    /**
     * Loaded entries are read before the defaults, so a key configured in the file keeps its
     * command.
     */
    private void load() throws IOException, FormattedException {
        String filename = getDataDir() + "/properties.ini";
        if (StorageRoot.isDirectory(filename)) {
            new LoadKeysReader(this, filename, 1).execute();
            setDefaults();
        } else {
            setDefaults();
        }
    }

    @Override
    public void onResult(Object source) {
        if (source instanceof Integer) {
            switch ((Integer) source) {
                case 1:
                    try {
                        new KeyAssignMenu().start();
                    } catch (Exception e) {
                        Logger.logErrorWithTrace("", e);
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    static String keyName(int keyCode) {
        String name;
        // Codes -1 to -7 get navigation and menu labels, and the digits, '*' and '#' get their own
        // character; any other code shows as the key label followed by the number, so 65 gives the
        // label plus "65".
        if (keyCode == 0) {
            name = GermanUiStrings.NoKeyLabel;
        } else {
            switch (keyCode) {
                case -1:
                    name = GermanUiStrings.UpKeyLabel;
                    break;
                case -2:
                    name = GermanUiStrings.DownKeyLabel;
                    break;
                case -3:
                    name = GermanUiStrings.LeftKeyLabel;
                    break;
                case -4:
                    name = GermanUiStrings.RightKeyLabel;
                    break;
                case -5:
                    name = GermanUiStrings.SelectKeyLabel;
                    break;
                case -6:
                    name = GermanUiStrings.Menu1Label;
                    break;
                case -7:
                    name = GermanUiStrings.Menu2Label;
                    break;
                case '*':
                    name = "*";
                    break;
                case '#':
                    name = "#";
                    break;
                case '0':
                    name = "0";
                    break;
                case '1':
                    name = "1";
                    break;
                case '2':
                    name = "2";
                    break;
                case '3':
                    name = "3";
                    break;
                case '4':
                    name = "4";
                    break;
                case '5':
                    name = "5";
                    break;
                case '6':
                    name = "6";
                    break;
                case '7':
                    name = "7";
                    break;
                case '8':
                    name = "8";
                    break;
                case '9':
                    name = "9";
                    break;
                default:
                    name = GermanUiStrings.KeyLabel + keyCode;
                    break;
            }
        }
        return name;
    }

    @Override
    public String toString() {
        return "KeyAssign";
    }

    @Override
    public boolean equals(Object o) {
        // Two objects are equal when their toString texts match, so any object that prints
        // "KeyAssign" counts as equal to this plugin.
        return o != null ? toString().equals(o.toString()) : false;
    }
}
