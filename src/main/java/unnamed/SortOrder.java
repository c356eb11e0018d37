/*
 * Defines two file sort modes, by name and by date, and lets callers look one up by serialized key
 * or cycle to the next one.
 */
package unnamed;

public class SortOrder {

    public static final OrderMode BY_NAME = new OrderMode("#OrderByName", GermanUiStrings.SortByNameLabel, new NameComparator());
    public static final OrderMode BY_DATE = new OrderMode("#OrderByDate", GermanUiStrings.SortByDateLabel, new DateComparator());


    public static OrderMode[] values() {
        return new OrderMode[]{BY_NAME, BY_DATE};
    }

    public static OrderMode valueOf(String name) throws Exception {

        return OrderMode.fromSerializedString(values(),name);
    }

    /**
     * Modes are matched by key, not identity. An unknown key runs the index past the end and also
     * yields the first mode.
     */
    public static OrderMode next(OrderMode nextSortOrder) {
        OrderMode[] values = values();
        int next = 0;

        //Determine index
        while( next < values.length && !values[next].getKey().equals(nextSortOrder.getKey()) )
            ++next;

        // Steps past the match and wraps to the start; e.g. BY_DATE sits at index 1, 2 is out of
        // range, so BY_NAME is returned.
        ++next;
        return values[next < values.length ? next : 0];
    }
}
