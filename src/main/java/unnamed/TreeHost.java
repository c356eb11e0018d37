/*
 * Style host that also locates nodes by entry or by name and reports whether children exist.
 */
package unnamed;

public interface TreeHost extends StyleHost {
	public abstract int indexOfNode(MenuEntry node);

	public abstract int indexOfName(String name);

	public abstract boolean hasChildren();
}
