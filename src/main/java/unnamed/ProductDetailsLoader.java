/*
 * Background step that makes sure product prices are known before the details page for one product
 * opens. If the chosen product lacks info and billing is supported, it requests infos for the
 * whole list and lets ProductInfoCallback continue the step chain; otherwise it moves on at once.
 * finish clears the loading message and pushes a new ProductDetailsPage.
 */
package unnamed;

import android.os.RemoteException;

import org.json.JSONException;

class ProductDetailsLoader extends StepTask {
    final ProductListPage parent;
    final AppProduct product;
    final ProductListPage page;

    ProductDetailsLoader(
            ProductListPage parent, boolean cancel, AppProduct product, ProductListPage page) {

        super(cancel);

        this.parent = parent;
        this.product = product;
        this.page = page;
    }

    @Override
    public void perform() throws
            RemoteException, JSONException {

        if (product.productInfo != null) {
            dispatchNext();
        } else {
            if (PaymentProviderFactory.getProvider().isSupported()) {
                PaymentProvider paymentProvider = PaymentProviderFactory.getProvider();
                // Infos are requested for every product in the parent's list, not just this one,
                // so later detail views can skip the request.
                paymentProvider.requestProductInfos(
                        ProductCatalog.productNames(parent.products),
                        new ProductInfoCallback(this));
            } else {
                dispatchNext();
            }
        }
    }

    @Override
    public void finish() {

        // Clears the loading message that ProductListPage.showProductDetails set.
        this.parent.setNamedValue((NamedValue) null);

        try {
            this.page.detailsPage =
                    new ProductDetailsPage(this.page, this.product);

            GameMain.getDisplay().pushScreen(this.page.detailsPage);

        } catch (Exception e) {
            // A failure while building or showing the page is reported in an error dialog instead
            // of being thrown.
            Logger.showError("Error displaying product details.", e);
        }
    }
}
