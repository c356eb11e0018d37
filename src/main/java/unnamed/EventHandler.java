/*
 * Declares one callback taking a boolean, a source object and an integer code, returning a
 * boolean.
 */
package unnamed;

public interface EventHandler {
  boolean handleEvent(boolean eventType, Object source, int eventCode);
}
