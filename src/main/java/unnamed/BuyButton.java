/*
 * A labeled panel that starts the purchase flow for the product shown on its owning details page
 * when activated.
 */
package unnamed;

class BuyButton extends ActivatablePanel {

    final ProductDetailsPage parent;

    BuyButton(ProductDetailsPage parent, String label) {
        super(label);
        this.parent = parent;
    }

    @Override
    protected void onActivate() {
        parent.startPurchaseFlow(parent.product);
    }
}
