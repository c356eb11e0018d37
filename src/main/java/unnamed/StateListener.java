/*
 * Callbacks for value, visibility, focus and index changes of an item.
 */
package unnamed;

public interface StateListener {
	public void onValueChanged(Object source, Object newValue);

	public void onVisibilityChanged(boolean goesVisible);

	public void onFocusChanged(boolean goesFocused);

	public void onIndexChanged(int newIndex);

}
