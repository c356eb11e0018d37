package fendelor.license.paymentapp;

import android.app.Activity;
import android.content.Intent;

import com.samsungapps.plasma.PurchaseTicket;

import java.util.Hashtable;
import java.util.Vector;

import unnamed.ActivityPaymentProvider;
import unnamed.GameMain;
import unnamed.ItemInfo;
import unnamed.PaymentRequest;
import unnamed.PaymentResult;
import unnamed.ProductInfoListener;
import unnamed.ProductInfoRequestTask;
import unnamed.PurchaseRecord;
import unnamed.PurchaseTask;
import unnamed.RestoreRequest;
import unnamed.StoreType;

/**
 * Stand-in for the Samsung Apps store payment (Plasma in-app purchase SDK and the store behind
 * it), which can't be had. It answers "not purchased": a payment comes back unpaid unless a test
 * set a purchase of that item with addPurchase, and an item request lists the asked items that a
 * test gave a price with addItem. The store is there only while bound to an activity.
 */
public class AppPaymentSamsung implements ActivityPaymentProvider {

    private Activity activity;
    /** item id -> price text */
    private final Hashtable<String, String> prices = new Hashtable<String, String>();
    /** item id -> ticket of a purchase a test has set */
    private final Hashtable<String, PurchaseTicket> purchases = new Hashtable<String, PurchaseTicket>();

    /** An item the store sells, at the given price text. */
    public void addItem(String itemId, String price) {
        prices.put(itemId, price);
    }

    /** Only a test's own call sets a purchase. */
    public void addPurchase(String itemId) {
        purchases.put(itemId, new PurchaseTicket(itemId, "purchase." + (purchases.size() + 1)));
    }

    public static void dispatchItemRequest(AppPaymentSamsung samsung, String[] productIds,
            ProductInfoListener listener) throws Exception {
        if (samsung.activity == null) {
            throw new Exception("Samsung Apps not available");
        }
        Vector<ItemInfo> items = new Vector<ItemInfo>();
        for (int i = 0; i < productIds.length; i++) {
            String price = samsung.prices.get(productIds[i]);
            if (price != null) {
                items.addElement(new ItemInfo(productIds[i], price, productIds[i], ""));
            }
        }
        listener.onProductInfos(items.toArray(new ItemInfo[items.size()]));
    }

    public static void dispatchPayment(AppPaymentSamsung samsung, PaymentRequest request)
            throws Exception {
        request.validate();
        request.provider = samsung;
        if (samsung.activity == null) {
            throw new Exception("Samsung Apps not available");
        }
        PurchaseRecord record = new PurchaseRecord();
        record.request = request;
        record.ticket = samsung.purchases.get(request.productId);
        if (record.ticket != null) {
            request.listener.onPaymentFinished(PaymentResult.successResult(samsung,
                    request.productId, record.ticket.getPurchaseId(), PaymentResult.NO_EMAIL,
                    PaymentResult.NO_NAME));
        } else {
            request.listener.onPaymentFinished(PaymentResult.errorResult(samsung,
                    request.developerPayload, "Purchase cancelled"));
        }
    }

    @Override
    public StoreType getStore() {
        return StoreType.SAMSUNG;
    }

    @Override
    public boolean isSupported() {
        return activity != null;
    }

    @Override
    public void purchase(PaymentRequest request) {
        GameMain.runOnUi(new PurchaseTask(this, request, this));
    }

    @Override
    public boolean isRestoreSupported() {
        return false;
    }

    @Override
    public void restoreTransactions2(RestoreRequest request) {
        throw new UnsupportedOperationException("restoreTransactions() - Not supported!");
    }

    @Override
    public void requestProductInfos(String[] productIds, ProductInfoListener listener) {
        GameMain.runOnUi(new ProductInfoRequestTask(this, productIds, listener));
    }

    @Override
    public void bindBilling(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void unbindBilling(Activity activity) {
        this.activity = null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The store's own screens report through the payment listener, not through results.
    }
}
