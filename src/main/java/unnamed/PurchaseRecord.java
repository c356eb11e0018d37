package unnamed;

import com.samsungapps.plasma.PurchaseTicket;

/**
 * Pairs a store ticket with the request it belongs to.
 */
public class PurchaseRecord {
    public PurchaseTicket ticket;

    public PaymentRequest request;
}
