package unnamed;

/**
 * A store's information on one product: id, price text, title and description.
 */
public class ItemInfo {
    public String productId;
    public String price;
    public String title;
    public String description;

    public ItemInfo(String productId, String price, String title, String description) {
        this.productId = productId;
        this.price = price;
        this.title = title;
        this.description = description;
    }
}
