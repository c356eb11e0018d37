/*
 * Confirmation step for a purchase. After the user confirms, perform builds a PaymentRequest for
 * the product's store id and starts it. PurchaseResultListener stores the outcome in the shared
 * array and advances the step to finish, which clears the page's progress value and either stores
 * a license for a successful result or shows the error.
 */
package unnamed;

class PurchaseDialogCallback extends RemoteRequestStep {
    final ProductDetailsPage parent;
    final AppProduct product;
    final PaymentResult[] results;

    PurchaseDialogCallback(ProductDetailsPage parent,
                           boolean remote, String title, String msg,
                           AppProduct product, PaymentResult[] result) {

        super(remote, title, msg);

        this.parent = parent;
        this.product = product;
        this.results = result;
    }

    @Override
    public void perform() {
        PaymentProvider paymentProvider = PaymentProviderFactory.getProvider();

        // Needs productInfo to be set; ProductDetailsPage only starts this step after checking
        // that it is.
        PaymentRequest intent = new PaymentRequest(product.productInfo.productId, new PurchaseResultListener(this));
        paymentProvider.purchase(intent);
    }

    @Override
    public void onFailure() {
        // Clearing the progress value lets the page accept a new purchase.
        parent.setNamedValue((NamedValue) null);
    }

    @Override
    public void finish() {
        parent.setNamedValue((NamedValue) null);

        PaymentResult result = results[0];

        if (result != null && result.successful) {

            parent.storeTransaction(product, result);

        } else if (result.error != "HiddenError") {
            Logger.logHint("Bezahlung fehlgeschlagen!\n\"" + result.error + "\"");
        }
    }
}
