package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FtpReplies;

/**
 * Stand-in for the Google Play Store's in-app billing service (billing API v3), which can't be
 * had: the binder a test hands out for the intent "com.android.vending.billing.InAppBillingService.BIND".
 * It answers "not purchased": it holds no purchase unless a test calls addPurchase, it lists the
 * asked products a test gave a price with addProduct, and its buy intent opens the store's
 * purchase screen, whose result (paid or not) the test delivers.
 */
public class InAppBillingService extends FtpReplies {

    static final int RESULT_OK = 0;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_ITEM_UNAVAILABLE = 4;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** product id -> price text */
    private final Hashtable<String, String> prices = new Hashtable<String, String>();
    /** purchase data (JSON) by purchase token */
    private final Vector<JSONObject> purchases = new Vector<JSONObject>();
    private int orderCount = 0;

    public InAppBillingService(Context context) {
        this.context = context;
    }

    /** A product the store sells, at the given price text. */
    public void addProduct(String productId, String price) {
        prices.put(productId, price);
    }

    /** Only a test's own call sets a purchase. */
    public void addPurchase(String productId, String developerPayload) throws JSONException {
        orderCount++;
        JSONObject purchase = new JSONObject();
        purchase.put("orderId", "order." + orderCount);
        purchase.put("packageName", context.getPackageName());
        purchase.put("productId", productId);
        purchase.put("purchaseToken", "token." + orderCount);
        purchase.put("developerPayload", developerPayload);
        purchases.addElement(purchase);
    }

    private static boolean supports(int apiVersion, String type) {
        return apiVersion >= 3 && "inapp".equals(type);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return supports(apiVersion, type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle result = new Bundle();
        if (!supports(apiVersion, type)) {
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return result;
        }
        ArrayList<String> details = new ArrayList<String>();
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked != null) {
            for (String productId : asked) {
                String price = prices.get(productId);
                if (price != null) {
                    details.add(toJson(new String[] {"productId", productId, "type", type,
                            "price", price, "title", productId, "description", ""}));
                }
            }
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle result = new Bundle();
        if (!supports(apiVersion, type)) {
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        } else if (prices.get(sku) == null) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
        } else if (findPurchase("productId", sku) != null) {
            result.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
        } else {
            Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE");
            purchaseScreen.putExtra("productId", sku);
            purchaseScreen.putExtra("developerPayload", developerPayload);
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen,
                    PendingIntent.FLAG_IMMUTABLE));
        }
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Bundle result = new Bundle();
        if (!supports(apiVersion, type)) {
            result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return result;
        }
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        for (JSONObject purchase : purchases) {
            items.add(purchase.optString("productId"));
            data.add(purchase.toString());
        }
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        JSONObject purchase = findPurchase("purchaseToken", purchaseToken);
        if (purchase == null) {
            return RESULT_ITEM_NOT_OWNED;
        }
        purchases.removeElement(purchase);
        return RESULT_OK;
    }

    private JSONObject findPurchase(String key, String value) {
        for (JSONObject purchase : purchases) {
            if (purchase.optString(key).equals(value)) {
                return purchase;
            }
        }
        return null;
    }

    private static String toJson(String[] pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
