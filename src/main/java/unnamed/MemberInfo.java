/*
 * Holds one named entry with a type, a bit set of flags, a value and display state, and derives
 * prefixed names from its data name at construction. getAccessName picks among those names by flag
 * bits 0x0002 and 0x0040, and setValue attaches WheelList values to the current context.
 */
package unnamed;

/**
 *  Named entry with flags, a value and derived prefixed names
 */
public class MemberInfo {

    public int type;
    public String name;
    public String accessorElementName;
    public String accessorName;
    public String dataName;
    public String entryName;

    public int flags;
    public boolean selectable;
    public boolean expandable = true;
    public boolean active;
    public int minIndex;
    public int maxIndex;
    public ViewHolderSource context;
    
    /** rectangular bounds, null until set */
    public Rect2 bounds = null;

    Object value;

    /**
     * flags must be assigned before isFinal is called below. A data name without '_' gets
     * prefixes, e.g. "speed" gives "d_speed" and "e_speed", plus "ae_speed" and "ad_speed" when
     * flag 0x0010 is set; a null or underscored name is used unchanged for both, and the accessor
     * names stay null.
     */
    public MemberInfo(int type, String dataName, String name, int flags, boolean selectable, boolean expandable) {
        this.type = type;
        this.name = name;
        this.flags = flags;
        this.selectable = selectable;
        this.expandable = expandable;
        
        if ((dataName != null) && (dataName.indexOf('_') == -1)) {
            this.dataName = "d_" + dataName;
            this.entryName = "e_" + dataName;
            if (isFinal()) {
                this.accessorElementName = "ae_" + dataName;
                this.accessorName = "ad_" + dataName;
            }
        } else {
            this.dataName = dataName;
            this.entryName = dataName;
        }
    }

    public MemberInfo(int type, String dataName, String name, int flags, boolean selectable) {
        this(type, dataName, name, flags, selectable, true);
    }
    
    public MemberInfo(int type, String dataName, String name, int flags) {
        this(type, dataName, name, flags, true);
    }

    /**
     * The list takes whatever context holds at this moment, so context should be set before the
     * value.
     */
    public void setValue(Object v) {
        value = v;
        if (value instanceof WheelList) {
            ((WheelList) value).setParent(context);
            ((WheelList) value).relayout();
        }
    }

    public Object getValue() {
        return this.value;
    }

    public void setActive(boolean v) {
        this.active = v;
    }

    /**
     * These three flag methods lock on the instance so concurrent read-modify-write updates to
     * flags are not lost.
     */
    public synchronized boolean hasFlag(int f) {
        return (flags & f) != 0;
    }
    public synchronized void addFlag(int f) {
        flags |= f;
    }

    public synchronized void removeFlag(int f) {
        flags &= ~f;
    }

    public String getDataName() {
        return (this.dataName);
    }

    public String getEntryName() {
        return (this.entryName);
    }

    /**
     * The private bit wins over the volatile bit; either accessor name is null unless the final
     * bit was set at construction and the data name had no '_'.
     */
    public String getAccessName() {
        String v;
        if (isPrivate()) {
            v = accessorName;
        } else if (isVolatile()) {
            v = accessorElementName;
        } else {
            v = dataName;
        }
        return v;
    }

    public boolean isPrivate() {
        return (flags & 0x0002) != 0;
    }

    public boolean isVolatile() {
        return (flags & 0x0040) != 0;
    }

    public boolean isFinal() {
        return (flags & 0x0010) != 0;
    }

    public boolean isSynchronized() {
        return (flags & 0x0020) != 0;
    }

    /**
     * A new Rect2 is created only when a value differs, so unchanged bounds keep the same object.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        if ((bounds == null) || (bounds.left != left || bounds.top != top
                || bounds.right != right || bounds.bottom != bottom)) {
            bounds = new Rect2(left, top, right, bottom);
        }
    }

    @Override
    public String toString() {
        return (this.name);
    }
}
