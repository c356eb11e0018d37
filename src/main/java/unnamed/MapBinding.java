package unnamed;

/**
 * Represents a map layer binding.
 */
public class MapBinding {

    /** Map source. **/
    private MapBundle owner;
    /** Bound map descriptor. **/
    private MapDescriptor binding;
    /** Map type. **/
    public String type;
    /** Map name. **/
    public String name;

    /**
     * Constructs a map binding.
     * 
     * @param src map source
     * @param type map type
     * @param name map name
     */
    public MapBinding(MapBundle src, String type, String name) {
        this.owner = src;
        this.type = type;
        this.name = name;
    }

    /**
     * Converts to string.
     * 
     * @return string representation
     */
    @Override
    public String toString() {
        return "type=" + type + ";name=" + name;
    }

    /**
     * Getter for binding.
     * 
     * @return binding or null if no binding
     */
    public MapDescriptor getBinding() {
        return binding;
    }

    /**
     * Setter for binding.
     * 
     * @param b new value
     */
    public void setBinding(MapDescriptor b) {
        this.binding = b;
        // Binding a descriptor also gives it this binding's source; setting null just clears the
        // binding and changes no source.
        if (binding != null) {
            binding.setSource(owner);
        }
    }

}
