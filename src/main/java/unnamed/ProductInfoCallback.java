/*
 * Receives product infos for a ProductDetailsLoader and assigns them to the loader's product list
 * when present. It resumes the loader even for a null result, so the details page still opens,
 * just without prices.
 */
package unnamed;

class ProductInfoCallback implements ProductInfoListener {
    final ProductDetailsLoader loader;

    ProductInfoCallback(ProductDetailsLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onProductInfos(ItemInfo[] result) {

        if (result != null) {
            ProductListPage.assignProductInfos(
                    loader.parent.products, result);
        }

        loader.dispatchNext();
    }
}
