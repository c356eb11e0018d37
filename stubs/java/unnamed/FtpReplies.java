package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the Stub of Google Play's in-app billing interface (IInAppBillingService.Stub),
 * which can't be had: the binder a billing service hands to BillingServiceConnection, and
 * asInterface to get the BillingService from it. Only a binder in this process is understood;
 * for any other binder asInterface gives null (no billing service).
 */
public abstract class FtpReplies extends Binder implements BillingService {

    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    public FtpReplies() {
        attachInterface(this, DESCRIPTOR);
    }

    public static BillingService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface local = obj.queryLocalInterface(DESCRIPTOR);
        if (local instanceof BillingService) {
            return (BillingService) local;
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
