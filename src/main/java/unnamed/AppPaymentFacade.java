/*
 * Forwards each PaymentProvider call to one static ActivityPaymentProvider that PaymentFactory
 * builds when the class loads, so every facade instance shares it. When impl is null, queries
 * answer false or null and requests do nothing. The static init, uninit and handleActivityResult
 * bind, unbind and route activity results to the same provider, and they log any exception instead
 * of throwing it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import org.json.JSONException;

public class AppPaymentFacade implements PaymentProvider {
	public AppPaymentFacade() {
	}

	@Override
	public StoreType getStore() {
		return impl != null ? impl.getStore() : null;
	}

	@Override
	public boolean isSupported() {
		return impl != null ? impl.isSupported() : false;
	}

	/**
	 * Unlike the static hooks, this method does not catch exceptions from the provider, so they
	 * reach the caller.
	 */
	@Override
	public void requestProductInfos(String aproductIds[], ProductInfoListener productInfoListener) throws RemoteException, JSONException {
		if (impl != null) {
			impl.requestProductInfos(aproductIds, productInfoListener);
		}
	}

	@Override
	public void purchase(PaymentRequest paymentRequest) {
		if (impl != null) {
			impl.purchase(paymentRequest);
		}
	}

	@Override
	public boolean isRestoreSupported() {
		return impl != null ? impl.isRestoreSupported() : false;
	}

	@Override
	public void restoreTransactions2(RestoreRequest restoreRequest) {
		if (impl != null) {
			impl.restoreTransactions2(restoreRequest);
		}
	}

	public static void init(Activity activity) {
		try {
			if (impl != null) {
				impl.bindBilling(activity);
			}
		} catch (Exception ex) {
			Logger.logErrorWithTrace("AppPayment.init", ex);
		}
	}

	public static void uninit(Activity activity) {
		try {
			if (impl != null) {
				impl.unbindBilling(activity);
			}
		} catch (Exception ex) {
			Logger.logErrorWithTrace("AppPayment.uninit", ex);
		}
	}

	public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (impl != null) {
				impl.handleActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			Logger.logErrorWithTrace("AppPayment.onActivityResult", ex);
		}
	}

	/**
	 * Public and mutable: replacing it redirects all facades and static hooks at once.
	 */
	public static ActivityPaymentProvider impl = PaymentFactory.create();

}
