/*
 * Groups an owner page, a vector of items and a target page into one RestoreRequest, with each
 * field set once.
 */
package unnamed;

import java.util.Vector;

class ProductBundle implements RestoreRequest {
    final ProductListPage owner;
    final Vector items;
    final ProductListPage target;

    ProductBundle(ProductListPage owner, Vector items, ProductListPage target) {
        this.owner = owner;
        this.items = items;
        this.target = target;
    }
}
