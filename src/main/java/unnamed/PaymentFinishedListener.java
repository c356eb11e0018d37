/*
 * Callback that receives the success or error result of a payment request.
 */
package unnamed;

public interface PaymentFinishedListener {
    void onPaymentFinished(PaymentResult res);
}
