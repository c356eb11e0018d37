/*
 * Runnable that starts a payment through AppPaymentSamsung.dispatchPayment. If that throws, it
 * reports an error result to the request's listener with the exception message and the request's
 * developer payload.
 */
package unnamed;

import fendelor.license.paymentapp.AppPaymentSamsung;

public class PurchaseTask implements Runnable {
    final AppPaymentSamsung samsung;
    final PaymentRequest request;
    /**
     * Used only to label error results with its store type.
     */
    final AppPaymentSamsung provider;

    public PurchaseTask(AppPaymentSamsung samsung,
                        PaymentRequest request, AppPaymentSamsung provider) {
        this.samsung = samsung;
        this.request = request;
        this.provider = provider;
    }

    @Override
    public void run() {
        try {
            AppPaymentSamsung.dispatchPayment(samsung, request);

        } catch (Exception ex) {
            request.listener.onPaymentFinished(
                    PaymentResult.errorResult(provider,
                            request.developerPayload, ex.getMessage()));
        }
    }
}
