/*
 * Mutable int holder, so callers can share and update one count by reference.
 */
package unnamed;

public class ByteCounter {
    public int count;
}
