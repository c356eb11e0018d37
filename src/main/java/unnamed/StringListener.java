/*
 * Callback receiving a single String value.
 */
package unnamed;

public interface StringListener {
	void accept(String value);
}
