/*
 * Immutable boolean wrapper. The private constructor limits it to the two shared instances TRUE
 * and FALSE.
 */
package unnamed;

public class BoolFlag {

    public static final BoolFlag TRUE = new BoolFlag(true);
    public static final BoolFlag FALSE = new BoolFlag(false);

    private boolean value;

    private BoolFlag(boolean b) {
        this.value = b;
    }

    public boolean getValue() { return value;}
}
