/*
 * Store-independent payment contract used by the product pages. It covers support checks, starting
 * a purchase, restoring transactions, and product info lookups whose results arrive through a
 * callback.
 */
package unnamed;

import android.os.RemoteException;

import org.json.JSONException;

public interface PaymentProvider {
    StoreType getStore();

    boolean isSupported();

    void purchase(PaymentRequest intent);

    boolean isRestoreSupported();

    void restoreTransactions2(RestoreRequest intent);

    void requestProductInfos(String[] productNames, ProductInfoListener resultCallback) throws RemoteException, JSONException;
}
