/*
 * Callback told which item a component is shown for, through select().
 */
package unnamed;

public interface Event {
	void onEvent(MenuItem4 item);
}
