/*
 * Creates a new Google payment provider on each call to create.
 */
package unnamed;

public class PaymentFactory {
	public PaymentFactory() {
	}

	public static ActivityPaymentProvider create() {
		return new GooglePaymentProvider();
	}
}
