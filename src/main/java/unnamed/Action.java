/*
 * Single-method callback; CircularStack stores these as its elements.
 */
package unnamed;

public interface Action {
	public void perform();
}
