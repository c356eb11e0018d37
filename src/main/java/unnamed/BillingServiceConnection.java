/*
 * Bridges Android's service-binding callbacks to BillingManager. On connect it publishes the bound
 * billing interface into manager.service, and on disconnect it sets that field back to null, so
 * code that checks for null can tell whether billing is usable.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BillingServiceConnection implements ServiceConnection {
                   final BillingManager manager;

    BillingServiceConnection(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
                        manager.service = null;

                        Logger.logLine("onServiceDisconnected!");
                    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
                        // The raw binder is wrapped by FtpReplies.asInterface before any billing
                        // call can use it.
                        manager.service = FtpReplies.asInterface(service);
                    }
}
