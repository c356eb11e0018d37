/*
 * Logs each finished payment's transaction id, puts the result into the confirmation step's
 * one-slot array, and resumes that step so finish can read it.
 */
package unnamed;

          class PurchaseResultListener implements PaymentFinishedListener {
    final PurchaseDialogCallback callback;

    PurchaseResultListener(PurchaseDialogCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPaymentFinished(PaymentResult result) {

        LicenseMessageLog.storeMessage(
                "BougthTransaction: " + result.transactionId);

        // Must be written before dispatchNext, because finish reads results[0].
        callback.results[0] = result;

        callback.dispatchNext();
    }
}
