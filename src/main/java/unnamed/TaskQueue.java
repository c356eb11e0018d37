package unnamed;

/**
 * Interface for menu entry management.
 */
public interface TaskQueue {
    
    /**
     * Null constant.
     */
    public static final String EMPTY = null;
    
    /**
     * Add a menu entry for this queue.
     *
     * @param icon is the name of the icon image or null.
     * @return the added object
     */
    Object addEntry(String name, String icon, String description, Callback callback, Object data);

    /**
     * Matches by equals against the objects returned by addEntry.
     */
    boolean contains(Object instance);

    void flush();

}
