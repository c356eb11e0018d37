/*
 * A Tickable that also reports a timestamp as a long.
 */
package unnamed;

public interface Clock extends Tickable {
	long getTimestamp();
}
