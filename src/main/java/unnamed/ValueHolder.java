/*
 * Optional integer value; hasValue tells whether getValue holds one.
 */
package unnamed;

public interface ValueHolder {

	public abstract boolean hasValue();

	public abstract int getValue();

}
