/*
 * Mutable record of one purchase attempt. The caller supplies the product id and the listener;
 * while the purchase starts, the provider fills in itself, a developer payload and a request code.
 */
package unnamed;

public class PaymentRequest {
    public String productId;
    public String developerPayload;
    public int requestCode;
    public PaymentFinishedListener listener;

    public PaymentProvider provider;

    /**
     * Checks listener first, then productId, and throws a plain Exception for the first one that
     * is null.
     */
    public void validate() throws Exception
    {
        if (listener == null) {
            throw new Exception("AppPaymentRequest.mPaymentFinished must not be null!");
        }
        if (productId == null) {
            throw new Exception("AppPaymentRequest.mProductId must not be null!");
        }
    }

    public PaymentRequest(String productId, PaymentFinishedListener paymentFinished) {
        this.productId = productId;
        this.listener = paymentFinished;
    }
}
