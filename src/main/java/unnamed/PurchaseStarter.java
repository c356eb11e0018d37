/*
 * Runs GooglePaymentProvider.startPurchase on the UI thread and turns any exception it throws into
 * an error result for the request's listener. The result is labelled with the given provider and
 * carries the exception message and the developer payload, which is null if the failure happened
 * before a payload was set.
 */
package unnamed;

class PurchaseStarter implements Runnable {
    final GooglePaymentProvider googleProvider;
    final PaymentRequest request;
    final PaymentProvider provider;

    PurchaseStarter(GooglePaymentProvider googleProvider,
                    PaymentRequest request, PaymentProvider prov) {
        this.googleProvider = googleProvider;
        this.request = request;
        this.provider = prov;
    }

    @Override
    public void run() {
        try {
            googleProvider.startPurchase(request);
        } catch (Exception e) {
            request.listener.onPaymentFinished(
                    PaymentResult.errorResult(provider, request.developerPayload, e.getMessage()));
        }
    }
}
