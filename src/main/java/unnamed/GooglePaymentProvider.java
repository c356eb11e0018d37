/*
 * PaymentProvider for the Android billing service, reached through BillingManager's shared
 * binding. purchase first consumes every owned in-app item, then queues PurchaseStarter on the UI
 * thread. PurchaseStarter calls startPurchase, which checks preconditions, stamps a developer
 * payload, obtains a buy intent, records the request as BillingManager's pending purchase and
 * launches the store screen; the result later comes back through handleActivityResult. Product
 * info queries send lowercase ids and return uppercase ones. Restoring transactions is reported as
 * unsupported.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.format.Time;

import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.json.JSONException;
import org.json.JSONObject;

class GooglePaymentProvider implements ActivityPaymentProvider {
    @Override
    public StoreType getStore() {
        return StoreType.ANDROID;
    }

    @Override
    public boolean isSupported() {
        boolean supported = false;
        // Returns false while the service is unbound or when the remote check throws; only a zero
        // response counts as supported.
        if (BillingManager.instance.service != null) {
            try {
                supported = BillingManager.instance.service.isBillingSupported(3,
                        MIDlet.a().getPackageName(), "inapp") == 0;
            } catch (RemoteException e) {
            }
        }

        return supported;
    }

    @Override
    public void purchase(final PaymentRequest request) {
        // Runs on the caller's thread before the purchase is queued, consuming every owned in-app
        // item first.
        restorePurchases();

        // The provider is passed twice: once so startPurchase can be called, and once to label the
        // error result if it throws.
        GameMain.runOnUi(new PurchaseStarter(this, request, this));
    }

    void startPurchase(final PaymentRequest request) throws Exception {

        // BillingManager later labels the success or error result with request.provider, so it is
        // set before anything can fail.
        request.provider = this;
        // Throws when listener or productId is null.
        request.validate();

        // Only one purchase may be outstanding; the slot is freed when its activity result is
        // handled.
        if (BillingManager.instance.pendingPurchase != null) {
            throw new Exception("Es ist bereits ein Kauf aktiv, es kann kein weiterer gestartet werden, bevor der Kauf abgeschlossen ist.");
        }

        BillingService service = BillingManager.instance.service;

        if (service == null) {
            throw new Exception("Bezahldienst nicht verfügbar!");
        }

        Time time = new Time();
        time.setToNow();
        // A fixed prefix plus the current time; it also serves as the transaction id in error
        // results.
        request.developerPayload = "android_apemap_" + time.toString();

        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, MIDlet.a().getPackageName(),
                    request.productId.toLowerCase(), "inapp", request.developerPayload);

            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");

            String msg = "Fehler im Bezahldienst!";

            // On any non-zero code no pending purchase is recorded, and the listener is told
            // directly.
            if (responseCode == 0) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                final Activity activity = (Activity) MIDlet.a();

                // Math.random() lies in [0, 1), so this yields a nine-digit code from 100000000 to
                // 999999998, used to match the activity result to this request.
                request.requestCode = (int) (100000000 + Math.random() * (999999999 - 100000000));
                // Recorded before launching so the result, which can arrive as soon as the store
                // screen closes, finds its request.
                BillingManager.instance.pendingPurchase = request;


                // The empty Intent and the three zeros mean no fill-in data and no flag changes
                // for the launched sender.
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), request.requestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
            } else {
                // Codes 1, 4, 6 and 7 get the already-bought message; any other non-zero code
                // keeps the generic one.
                switch (responseCode) {
                    case 1:
                    case 4:
                    case 6:
                    case 7:
                        msg = "Produkt wurde bereits gekauft!";
                        break;

                }

                request.listener.onPaymentFinished(
                        PaymentResult.errorResult(this, request.developerPayload, msg));
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void requestProductInfos(String[] productNames, final ProductInfoListener resultCallback) throws RemoteException, JSONException {

        // Ids are lowercased in place, so the caller's array is changed as well.
        for (int i = 0; i < productNames.length; i++) {
            productNames[i] = productNames[i].toLowerCase();
        }

        BillingService service = BillingManager.instance.service;
        if (service == null) {
            // The call never returns, because sneakyThrow throws the checked Exception without a
            // declaration; the throw keyword only satisfies the compiler.
            throw sneakyThrow(new Exception("Error: Billing Service not available!"));
        }

        // Create Items Array List
        ArrayList<String> itemIds = new ArrayList<String>(Arrays.asList(productNames));

        // Create Bundle with items
        Bundle items = new Bundle();
        items.putStringArrayList("ITEM_ID_LIST", itemIds);

        // Send query to Billing Service
        items = service.getSkuDetails(3, MIDlet
                .a().getPackageName(), "inapp", items);
        int response = items.getInt("RESPONSE_CODE");

        // A non-zero response aborts without ever calling resultCallback.
        if (response != 0) {
            throw sneakyThrow(new Exception("Error: Product Info not available: " + response));
        }

        // Extract Item details from query
        ArrayList<String> iteminfo = items.getStringArrayList("DETAILS_LIST");
        ArrayList<ItemInfo> result = new ArrayList<ItemInfo>();
        for (String info : iteminfo) {
            JSONObject object = new JSONObject(info);
            // Uppercased because assignProductInfos keys its table by this id and looks products
            // up by appName; for example "topo" becomes "TOPO".
            String productId = object.getString("productId").toUpperCase();
            String price = object.getString("price");
            // These reads throw JSONException when the field is missing, so every detail must
            // carry a title and a description even though only id and price are kept.
            object.getString("title");
            object.getString("description");

            ItemInfo item = new ItemInfo(productId, price, "", "");

            result.add(item);
        }

        // The callback runs synchronously on the calling thread.
        resultCallback.onProductInfos(result.toArray(new ItemInfo[result.size()]));
    }

    @Override
    public boolean isRestoreSupported() {
        // Keeps ProductListPage from adding its restore menu entry.
        return false;
    }

    @Override
    public void restoreTransactions2(RestoreRequest intent) {
        try {
            // Always ends in an exception, thrown unchecked because the interface method declares
            // none.
            throw new Exception("restoreTransactions() - Not supported!");
        } catch (final Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Consumes every item the service reports as owned. A missing service, a failed query or a
     * non-zero response leaves everything untouched, and an entry whose JSON cannot be parsed is
     * skipped. Entry i of the item list and entry i of the data list describe the same purchase.
     */
    public void restorePurchases() {


        BillingService service = BillingManager.instance.service;
        if (service != null) {
            Bundle ownedItems = null;
            try {
                ownedItems = service.getPurchases(3,
                        MIDlet.a().getPackageName(), "inapp", (String) null);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            if (ownedItems != null) {
                if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                    ArrayList<String> ownedSkus =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                    ArrayList<String> purchaseDataList =
                            ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                    for (int i = 0; i < purchaseDataList.size(); ++i) {
                        String purchaseData = purchaseDataList.get(i);
                        String sku = ownedSkus.get(i);

                        JSONObject jo = null;
                        String token = null;
                        try {
                            jo = new JSONObject(purchaseData);
                            token = jo.getString("purchaseToken");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (token != null) {
                            try {
                                // Each consume is a synchronous remote call on the current thread.
                                int response = service.consumePurchase(3, MIDlet.a().getPackageName(), token);

                                Logger.logLine("Product "+sku+" consumed: "+response);

                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindBilling(Activity activity) {
        BillingManager.instance.bind(activity);
    }

    @Override
    public void unbindBilling(Activity activity) {
        BillingManager.instance.unbind(activity);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        BillingManager.instance.handleActivityResult(requestCode, resultCode, data);
    }

    // Rethrows any exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at runtime, so the original Throwable is thrown as it
        // is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
