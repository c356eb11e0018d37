/*
 * A marker type that adds nothing to Tickable. SerialGpsSource casts opened connections to it.
 */
package unnamed;

public interface SerialPort extends Tickable
{
}
