/*
 * Runnable that asks AppPaymentSamsung to fetch item details for the given ids, with the results
 * going to the listener.
 */
package unnamed;

import fendelor.license.paymentapp.AppPaymentSamsung;

public class ProductInfoRequestTask implements Runnable {
    final AppPaymentSamsung samsung;
    final String[] productIds;
    final ProductInfoListener listener;

    public ProductInfoRequestTask(AppPaymentSamsung samsung,
                                  String[] productIds, ProductInfoListener resultCallback) {
        this.samsung = samsung;
        this.productIds = productIds;
        this.listener = resultCallback;
    }

    @Override
    public void run() {
        try {
            // Any exception is logged and turned into a null callback, so the listener is still
            // answered when the request fails.
            AppPaymentSamsung.dispatchItemRequest(samsung, productIds, listener);
        } catch (Exception ex) {
            Logger.logErrorWithTrace("requestProductInfos", ex);

            // Callback without results.
            listener.onProductInfos(null);
        }
    }
}
