/*
 * Value object for the outcome of one payment. It is built only through successResult or
 * errorResult, both of which stamp the store type of the provider that produced it. writeTo
 * flattens it into settings entries with an "inapp." prefix, and toString yields the transaction
 * id.
 */
package unnamed;

public class PaymentResult {
    public boolean successful;
    public String transactionId;
    public String customerEmail;
    public String customerName;
    public String productId;
    public String error;

    public StoreType provider;
    /**
     * Neither factory sets this, so it stays false unless a caller assigns it.
     */
    public boolean restored;

    /**
     * Null markers for callers that have no customer email or name; writeTo skips null fields.
     */
    public static final String NO_EMAIL = null;
    public static final String NO_NAME = null;

    public static PaymentResult successResult(PaymentProvider provider, String productId,
                                              String transactionId, String customerEmail, String customerName) {
        PaymentResult result = new PaymentResult();
        result.provider = provider.getStore();
        result.successful = true;
        result.productId = productId;
        result.transactionId = transactionId;
        result.customerEmail = customerEmail;
        result.customerName = customerName;

        return result;
    }

    /**
     * Error results carry no product id. Callers pass the developer payload as the transaction id,
     * so it is null when the failure happens before a payload is assigned, for example when
     * validate throws.
     */
    public static PaymentResult errorResult(PaymentProvider provider,
                                            String transactionId, String error) {
        PaymentResult result = new PaymentResult();
        result.provider = provider.getStore();
        result.successful = false;
        result.transactionId = transactionId;
        result.error = error;

        return result;
    }

    /**
     * Both flags are written as "true" or "false" every time; each optional field is written only
     * when it is non-null.
     */
    public void writeTo(SettingsTable table) {
        table.put("inapp.successful", this.successful ? "true" : "false");
        table.put("inapp.providerid", this.provider.getName());
        if (this.error != null) {
            table.put("inapp.error", this.error);
        }
        if (this.productId != null) {
            table.put("inapp.productid", this.productId);
        }
        if (this.transactionId != null) {
            table.put("inapp.transactionid", this.transactionId);
        }
        if (this.customerEmail != null) {
            table.put("inapp.customeremail", this.customerEmail);
        }
        if (this.customerName != null) {
            table.put("inapp.customername", this.customerName);
        }
        table.put("inapp.isrestored", this.restored ? "true" : "false");
    }

    /**
     * Private, so every result comes from a factory and has its store set.
     */
    private PaymentResult() {
    }

    @Override
    public String toString() {
        return transactionId;
    }
}
