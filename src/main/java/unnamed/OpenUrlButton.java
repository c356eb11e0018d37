/*
 * A labeled panel that opens the shown product's URL through the platform when activated; the
 * details page adds it only for a non-empty URL.
 */
package unnamed;

class OpenUrlButton extends ActivatablePanel {

    final ProductDetailsPage parent;

    OpenUrlButton(ProductDetailsPage parent, String label) {
        super(label);
        this.parent = parent;
    }

    @Override
    protected void onActivate() {
        Dialogs.openPlatformUrl(parent.product.url);
    }
}
