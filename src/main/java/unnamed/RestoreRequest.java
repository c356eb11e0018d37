package unnamed;

/**
 * Argument of PaymentProvider.restoreTransactions2: the request to restore earlier purchases.
 */
public interface RestoreRequest {
}
