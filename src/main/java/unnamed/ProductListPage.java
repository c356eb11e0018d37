/*
 * List screen of purchasable products, with menu entries for going back, for restoring purchases
 * when the provider allows it, and for SUPPORT_ITEM. loadProducts remembers the current screen and
 * the callback, shows itself with a loading message and starts ProductLoadTask; it looks up the
 * last known position only when search terms are given. Choosing a non-empty product runs
 * ProductDetailsLoader, which fills prices through assignProductInfos and opens the details page.
 * createListItem renders each product with a lock icon chosen by its license state and, when
 * known, the license end date.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class ProductListPage extends TreeAwareList implements MenuActionListener {

    /**
     * Set as the list's default item; onMenuAction opens product details only for this action.
     */
    private static final MenuItem2 BUY_ITEM =
            new MenuItem2(GermanUiStrings.DetailsLabel, 5, 1);

    /**
     * Added only when the provider reports restore support.
     */
    private static final MenuItem2 REFRESH_ITEM =
            new MenuItem2(GermanUiStrings.RestoreLabel, 1, 1);

    private static final MenuItem2 SUPPORT_ITEM =
            new MenuItem2(GermanUiStrings.EnterLicenseLabel, 1, 2);

    private Displayable parent;
    private TileKeys callback;
    /**
     * The selected row index is used directly as an index into this array.
     */
    AppProduct[] products;

    ProductDetailsPage detailsPage;

    public ProductListPage() {
        super(GermanUiStrings.ProductsLabel, 3);

        addMenuItem(GameMain.menuEntry);

        if (PaymentProviderFactory.getProvider().isRestoreSupported()) {
            addMenuItem(REFRESH_ITEM);
        }

        addMenuItem(SUPPORT_ITEM);

        setDefaultItem(BUY_ITEM);

        setListener(this);
    }

    private void showProductDetails(AppProduct product) {

        try {

            setNamedValue(new NamedValue(GermanUiStrings.LoadingProductInfoMessage));

            TaskExecutor.execute(
                    new ProductDetailsLoader(this, true, product, this));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadProducts(TileKeys callback, ByteHolder[] searchTerms) {

        this.callback = callback;
        // Remembered so the back entry returns to the screen that was showing before this list was
        // pushed.
        this.parent = GameMain.getDisplay().getCurrent();

        setNamedValue(new NamedValue(GermanUiStrings.LoadingProductInfoMessage));

        GameMain.getDisplay().pushScreen(this);

        Coordinate position = null;

        // A failing position lookup is logged, and the load continues with a null position.
        if (searchTerms != null && searchTerms.length > 0) {
            try {
                position = AppState.getInstance().getLocationProvider().getLastPosition();

            } catch (Exception ex) {

                Logger.logErrorWithTrace("Get currentLocation failed!", ex);
            }
        }

        TaskExecutor.execute(
                new ProductLoadTask(this, callback, searchTerms, position));
    }

    @Override
    public void onMenuAction(MenuItem2 action, Displayable i) {

        try {

            if (action == GameMain.menuEntry) {

                GameMain.getDisplay().pushScreen(this.parent);

            } else if (action == REFRESH_ITEM) {

                refreshProducts();

            } else if (action == SUPPORT_ITEM) {

                callback.clear();

            } else {
                int selected = getSelectedIndex();

                // A selection of -1, or an index past the end of products, logs a hint instead.
                if (selected >= 0 && selected < products.length) {
                    AppProduct p = products[selected];

                    // Placeholder EmptyProduct rows do nothing when chosen.
                    if (!(p instanceof EmptyProduct) && action == BUY_ITEM) {
                        showProductDetails(p);
                    }
                } else {
                    Logger.logHint("No product selected! (" + selected + ")");
                }
            }

        } catch (Exception ex) {
        }
    }

    private void refreshProducts() {

        setNamedValue(new NamedValue(GermanUiStrings.RestoreLabel + "..."));

        Vector purchases = new Vector();

        PaymentProvider paymentProvider = PaymentProviderFactory.getProvider();

        // Reached only from REFRESH_ITEM, which is added only when the provider reports restore
        // support.
        paymentProvider.restoreTransactions2(new ProductBundle(this, purchases, this));
    }

    /**
     * Matches infos to products by appName; for example an info with id "TOPO" goes to the product
     * whose appName is "TOPO". A product with no matching info gets null, overwriting any earlier
     * info. With duplicate ids the last info wins, and products with a null appName keep what they
     * had.
     */
    static void assignProductInfos(
            AppProduct[] products, ItemInfo[] infos) {

        Hashtable table = new Hashtable();

        for (int i = 0; i < infos.length; i++) {
            table.put(infos[i].productId, infos[i]);
        }

        for (int i = 0; i < products.length; i++) {
            if (products[i].appName != null) {
                products[i].productInfo = (ItemInfo) table.get(products[i].appName);
            }
        }
    }

    static MenuEntry createListItem(AppProduct product) {

        MenuEntry item;

        if (product instanceof EmptyProduct) {
            item = new MenuEntry(product.title, null, "");

        } else {
            // Licensed products get ae_lock.png, unlicensed ones e_lock.png.
            BitmapImage lockIcon = IconLoader.loadIconFallback(
                    product.license == null ? "e_lock.png" : "ae_lock.png");

            String licenseInfo = "";

            try {
                long endDate = 0;

                if (product.license != null) {

                    // The value is used as epoch milliseconds for the license end date; zero or a
                    // negative value shows no date.
                    endDate = product.license.readDeviceId();

                    if (endDate > 0) {
                        licenseInfo = "\n" + GermanUiStrings.LicenseValidUntilLabel + " " +
                                DateUtil.formatDateTime(new Date(endDate));
                    }
                }

            } catch (Exception ex) {
                // A failure only drops the end-date line; the entry is still built.
                Logger.logErrorWithTrace("EndDate Parsing", ex);
            }

            item = new MenuEntry(product.title, lockIcon, product.description + licenseInfo);
        }

        return item;
    }

}
