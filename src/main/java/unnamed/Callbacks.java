/*
 * Combines Listener and Receiver into one type with no members of its own.
 */
package unnamed;

public interface Callbacks extends Listener, Receiver {
}
