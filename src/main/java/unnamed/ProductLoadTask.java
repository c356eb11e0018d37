/*
 * Task step that fills a ProductListPage with catalog entries. perform matches licenses when a
 * region is given, sorts against the map files when any exist, and stores the result in
 * host.products. finish then clears the host list, inserts one item per product, reports any
 * recorded failure and clears the host's named value.
 */
package unnamed;

class ProductLoadTask extends StepTask {
    final ProductListPage host;
    final TileKeys region;
    final ByteHolder[] mapFiles;
    final Coordinate location;

    ProductLoadTask(ProductListPage host, final TileKeys region, ByteHolder[] mapFiles, final Coordinate location) {
        this.host = host;
        this.region = region;
        this.mapFiles = mapFiles;
        this.location = location;
    }

    @Override
    public void perform() {
        ProductCatalog.getInstance().onReady();
        if (region != null) {
            ProductCatalog.getInstance().matchProducts(region);
        }
        host.products = ProductCatalog.getInstance().getProducts();
        if (mapFiles != null && mapFiles.length > 0) {
            host.products = ProductCatalog.sortProducts(host.products, mapFiles, location, false);
        }
    }

    @Override
    public void finish() {
        host.clear();
        if (host.products != null) {
            for (int i = 0; i < host.products.length; i++) {
                host.insertEntry(ProductListPage.createListItem(host.products[i]));
            }
        }
        if (failure != null) {
            Logger.showError("Error retrieving product-information.", failure);
        }
        host.setNamedValue((NamedValue) null);
    }
}
