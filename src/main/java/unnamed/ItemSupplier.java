/*
 * Supplies one MenuItem4 on request through getItem.
 */
package unnamed;

public interface ItemSupplier {
	
	public abstract MenuItem4 getItem();

}
