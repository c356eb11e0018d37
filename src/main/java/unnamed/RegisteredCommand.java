/*
 * A Command whose constructor adds it to a static registry, kept both in creation order and by id.
 * Execution is forwarded to a delegate Command, which receives this wrapper so it can read the id,
 * name and description. It can run directly through execute, or as a Runnable through run, which
 * logs exceptions instead of propagating them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Command that registers itself on construction and delegates its execution.
 */
public class RegisteredCommand implements Command, Runnable {

    private static Vector instances = new Vector();
    private static Hashtable instancesById = new Hashtable();
    
    /** control for behaviour delegation */
    private Command delegate;
    private int id;
    private String name;
    private String description;
    
    public RegisteredCommand(Command ctrl, int id, String name, String description) {
        delegate = ctrl;
        this.id = id;
        this.name = name;
        this.description = description;
        register(this);
    }

    @Override
    public Object execute(Command command) {
        // The command argument is ignored. The delegate always receives this wrapper.
        return delegate.execute(this);
    }

    // delegate execute to control
    @Override
    public void run() {
        try {
            delegate.execute(this);
        } catch (Exception ex) {
            Logger.logErrorWithTrace("processKey", ex);
        }
    }


    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public String getDescription() {
        return description;
    }
    
    @Override
    public int getId() {
        return id;
    }

    public static void clearAll() {
        if (instances != null) {
            instances.removeAllElements();
        }
        if (instancesById != null) {
            instancesById.clear();
        }
    }
    
    public static void register(Command cmd) {
        instances.addElement(cmd);
        // A second command with the same id replaces the first in the id table, but both stay in
        // the ordered list, so count and getAt still see both.
        instancesById.put(new Integer(cmd.getId()), cmd);
    }
    
    public static Command findById(int id) {
        return (Command)instancesById.get(new Integer(id));
    }

    public static int count() {
        return instances.size();
    }

    /**
     * Indices follow registration order. An out-of-range i throws ArrayIndexOutOfBoundsException
     * from Vector.
     */
    public static Command getAt(int i) {
        return (Command)instances.elementAt(i);
    }

    
}
