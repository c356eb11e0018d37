/*
 * Callback that receives product infos, or null when the lookup failed.
 */
package unnamed;

public interface ProductInfoListener {
    void onProductInfos(ItemInfo[] result);
}
