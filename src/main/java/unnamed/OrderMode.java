/*
 * Pairs an ObjectComparator with a key, a description and a reversed flag, and round-trips that
 * pairing through the text "key;0" or "key;1". fromSerializedString finds the first mode in the
 * given array whose key matches. withDirection then returns that mode, or a reversed copy of it,
 * to match the stored direction.
 */
package unnamed;

/**
 * OrderMode
 *
 * This class associates ObjectComparators with
 *
 *  - a unique key (i.e. id)
 *  - a description
 *  - a direction flag (normal or reversed)
 *
 * It s.a. translates between an OrderMode object and a String id.
 **/
public class OrderMode {
    private String key;
    private String description;
    private ObjectComparator comparator;
    private boolean reversed = false;

    private OrderMode(OrderMode other, boolean reverse) {
        key = other.key;
        description = other.description;
        // A reversed copy wraps the source's comparator once more in ReverseComparator and flips
        // the flag. Key and description are shared with the source.
        comparator = reverse ? new ReverseComparator(other.comparator) : other.comparator;
        reversed = other.reversed;
        if (reverse) {
            reversed = !reversed;
        }
    }

    public OrderMode(String id, String description, ObjectComparator comparator) {
        this.key = id;
        this.description = description;
        // reversed is still false at this point, so the stored comparator is the given one wrapped
        // in ReverseComparator, while isReversed reports false.
        this.comparator = !reversed ? new ReverseComparator(comparator) : comparator;
    }

    public OrderMode withDirection(boolean newReversed) {
        // Returns this unchanged when the direction already matches, so no extra wrapper is added.
        if (reversed != newReversed) {
            return new OrderMode(this, true);
        } else {
            return this;
        }
    }

    public String getKey() {
        return key;
    }

    public boolean isReversed() {
        return reversed;
    }

    public String serialize() {
        return key + ";" + (reversed ? "1" : "0");
    }

    static public OrderMode fromSerializedString(OrderMode[] myOrderModes, String str)
            throws Exception {

        String[] split = StringUtils.split(str, ';', 2);
        if (split.length < 2) {
            throw new Exception("#getOrderModeFromSerializedString - not enough parts:" + split.length + "\"" + str + "\"!");
        }
        String id = split[0];
        // Any second part other than "1" means not reversed. Example: "date;1" selects the mode
        // keyed "date" in reversed form.
        boolean newReversed = split[1].equals("1");
        OrderMode result = null;
        for (int i = 0; i < myOrderModes.length; i++) {
            if (myOrderModes[i].getKey().equals(id)) {
                result = myOrderModes[i];
                break;
            }
        }
        if (result == null) {
            throw new Exception("#getOrderModeFromSerializedString - no OrderMode found for id \"" + id + "\"!");
        }
        return result.withDirection(newReversed);
    }


    public String getDescription() {
        return description;
    }

    public ObjectComparator getComparator() {
        return comparator;
    }
}
