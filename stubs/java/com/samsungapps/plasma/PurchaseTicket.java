package com.samsungapps.plasma;

/**
 * Stand-in for the ticket of a paid item in Samsung Apps' in-app purchase SDK (Plasma), which
 * can't be had: the item and the store's purchase id. The stand-in store (AppPaymentSamsung)
 * issues one only for a purchase a test has set.
 */
public class PurchaseTicket {
    private final String itemId;
    private final String purchaseId;

    public PurchaseTicket(String itemId, String purchaseId) {
        this.itemId = itemId;
        this.purchaseId = purchaseId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }
}
