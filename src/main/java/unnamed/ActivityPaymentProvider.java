/*
 * Extends PaymentProvider with hooks that tie billing to an Activity's lifecycle and to its
 * activity-result callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

public interface ActivityPaymentProvider extends PaymentProvider {
    void bindBilling(Activity activity);

    void unbindBilling(Activity activity);

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
