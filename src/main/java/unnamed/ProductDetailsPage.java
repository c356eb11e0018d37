/*
 * Dialog showing one product's image, license state, description and price, together with buy and
 * info actions, and the start of the purchase. startPurchaseFlow refuses while a progress value is
 * shown, when a license is already active, or when no price was loaded. Otherwise it shows a
 * waiting message and runs PurchaseDialogCallback, which asks for confirmation, buys through the
 * payment provider and hands a successful result back to storeTransaction. The back entry is
 * blocked while the progress value is set.
 */
package unnamed;

public class ProductDetailsPage extends OptionDialog implements MenuActionListener {

    AppProduct product;

    private Displayable parent;

    public ProductDetailsPage(Displayable parent, AppProduct product) {

        super(product.title);

        this.product = product;
        this.parent = parent;

        addOption(GameMain.menuEntry);
        this.setListener(this);

        // readImage gives null for a missing or undecodable image, and then no image row is added.
        BitmapImage img = product.readImage();

        if (img != null) {
            this.addItem(new MenuItemView(null, img, 1, null));
        }

        if (product.license != null) {
            int version = product.license.getVersion();

            // Only positive versions are shown; a version of 0 or less adds no row.
            if (version > 0) {
                String message = GermanUiStrings.LicenseCodeMessage + "\"" + version + "\"";
                addItem(new ActionButtonItem(null, message));
            }
        }

        // readInfo never returns null, so a missing info file gives an empty row.
        addItem(new ActionButtonItem(null, "" + product.readInfo()));

        // Stays the unavailable label when product infos were not loaded.
        String priceStr = GermanUiStrings.UnavailableLabel;

        if (product.productInfo != null) {
            priceStr = product.productInfo.price;
        }

        this.addItem(new TextRow(5, 5));
        this.addItem(new ActionButtonItem(GermanUiStrings.PriceLabel, priceStr));

        this.addItem(new BuyButton(this, GermanUiStrings.BuyLabel));

        if (this.product.url != null && this.product.url.length() > 0) {
            this.addItem(new OpenUrlButton(this, GermanUiStrings.MoreInfoLabel));
        }

        this.addItem(
                new MenuItemView(
                        GermanUiStrings.LicenseActivationSecureMessage,
                        IconLoader.loadIconFallback("trust.png"),
                        2,
                        ""
                ));
    }


    @Override
    public void onMenuAction(MenuItem2 action, Displayable i) {
        if (action == GameMain.menuEntry) {
            // Going back while a purchase progress value is showing is refused with a hint.
            if (updateButtons()) {
                Logger.logHint(GermanUiStrings.PurchaseInProgressMessage);
            } else {
                GameMain.getDisplay().pushScreen(parent);
            }
        }
    }

    private boolean updateButtons() {
        // True while a progress value is set; startPurchaseFlow and the back entry treat that as a
        // purchase in progress.
        return getProgress() != null;
    }

    void startPurchaseFlow(final AppProduct product) {
        if (updateButtons()) {
            Logger.logHint(
                    "Ein Kauf ist bereits in Arbeit, bitte schließe diesen vorher ab.");
            return;
        }

        if (product.license != null) {

            String msg = "Für dieses Produkt ist auf deinem Telefon bereits eine Lizenz aktiv, " +
                    "ein Kauf ist nicht nötig. " +
                    "(Code: " + product.license.getVersion() + ")";

            Dialogs.showInfoAlert("Hinweis", msg);
            return;
        }

        if (product.productInfo == null) {

            Dialogs.showInfoAlert("Hinweis",
                    "Für dieses Produkt konnte der Preis nicht heruntergeladen werden, " +
                            "hast du eine Internetverbindung?");
            return;
        }

        // One-slot array shared with PurchaseDialogCallback; its result listener writes the
        // outcome here for finish to read.
        final PaymentResult[] result = new PaymentResult[1];

        // This progress value marks the purchase as running until PurchaseDialogCallback clears
        // it.
        setNamedValue(new NamedValue("Warte auf Bezahlung..."));

        // For title Topo and price 4,99 € the question reads: Produkt "Topo" um 4,99 € kaufen?
        String question = "Produkt \"" + product.title + "\" um "
                + product.productInfo.price + " kaufen?";

        TaskExecutor.execute(
                new PurchaseDialogCallback(this, true, "Frage", question, product, result));
    }

    void storeTransaction(AppProduct product, PaymentResult result) {

        // The license is stored under the hex form of the primary key bytes, together with the
        // payment result.
        new LicenseTask()
                .setContent(StringUtils.bytesToHex(product.primaryBytes), result);
    }
}
