/*
 * Lazily creates one shared AppPaymentFacade and returns it as the provider; resetProvider drops
 * it, so the next getProvider call builds a new one.
 */
package unnamed;

public class PaymentProviderFactory {

    // Singleton
    private static PaymentProvider provider = null;

    public static PaymentProvider getProvider() {
        if (provider == null) {
            provider = new AppPaymentFacade();
        }
        return provider;
    }

    public static void resetProvider() {
        provider = null;
    }

    private PaymentProviderFactory() {
    }
}
