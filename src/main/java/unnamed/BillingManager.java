/*
 * Process-wide holder of the in-app billing service binding and of the one purchase waiting for
 * its activity result. bind creates a fresh BillingServiceConnection, which fills in service once
 * the billing service connects. GooglePaymentProvider reads service and sets pendingPurchase
 * before it launches the buy screen. handleActivityResult then matches the returned request code
 * against pendingPurchase, reports success or failure to that request's listener and clears it,
 * and on success hands the purchase token to ConsumePurchaseTask on a new thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.json.JSONException;
import org.json.JSONObject;

class BillingManager {
    public static BillingManager instance = new BillingManager();

    /**
     * Non-null from the launch of a buy intent until its result is handled; GooglePaymentProvider
     * refuses to start a second purchase while it is set.
     */
    public PaymentRequest pendingPurchase;

    private ServiceConnection connection;

    /**
     * Null until the connection reports the service as connected, and null again after a
     * disconnect, so callers check it before use.
     */
    public BillingService service = null;

    public void bind(Activity activity) {

        createConnection();
        // The intent targets the Play Store package explicitly. Each call replaces the stored
        // connection, so unbind releases only the most recent one.
        activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind(Activity activity) {
        if (connection != null) {
            activity.unbindService(connection);
        }
    }

    private void createConnection() {
        connection = new BillingServiceConnection(this);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logLine("onActivityResult: " + requestCode + " -> " + resultCode+"(-1=OK)");

        if (pendingPurchase != null) {
            // A result with a different request code leaves pendingPurchase untouched, so the
            // matching result can still arrive later.
            if (pendingPurchase.requestCode == requestCode) {
                if (resultCode == Activity.RESULT_OK && data != null) {

                    try {
                        data.getIntExtra("RESPONSE_CODE", 0);
                        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String orderId = jo.getString("orderId");
                        String token = jo.getString("purchaseToken");
                        Logger.logLine("You have bought Product: " + sku + "   Order-ID: "+orderId);

                        pendingPurchase.listener.onPaymentFinished(
                                PaymentResult.successResult(pendingPurchase.provider, sku, orderId, PaymentResult.NO_EMAIL, PaymentResult.NO_NAME));

                        // Cleared after the listener has been notified, which lets a new purchase
                        // start.
                        pendingPurchase = null;

                        if (token != null) {
                            final String finToken = token;

                            final BillingManager me = this;

                            // Consuming is a remote call on the billing service, so it runs on its
                            // own thread instead of the activity-result callback.
                            Thread t = new Thread(new ConsumePurchaseTask(me, finToken));
                            t.start();
                        }
                    } catch (JSONException e) {
                        Logger.logErrorMessage(
                                "Failed to parse purchased data. "+e.getMessage()+"\nData: " + data);
                        e.printStackTrace();
                    }
                } else {

                    Logger.logErrorMessage("Failed to parse purchase data. ResultCode:"+resultCode+"\nData: "+data);
                    // A cancelled or failed flow reports the raw result code, for example
                    // "Ergebnis: 0" for RESULT_CANCELED, and uses the developer payload as the
                    // transaction id.
                    String msg = "Ergebnis: "+resultCode;
                    pendingPurchase.listener.onPaymentFinished(
                            PaymentResult.errorResult(pendingPurchase.provider,
                                    pendingPurchase.developerPayload, msg));
                    pendingPurchase = null;
                }
            } else {
                Logger.logErrorMessage("onActivityResult - other pending request? Data: "+data);
            }
        } else {
            Logger.logErrorMessage("onActivityResult - no pending request? Data: "+data);
        }
    }
}
