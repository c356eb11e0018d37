/*
 * Runnable that consumes one purchase token through the bound billing service and logs the
 * response. BillingManager starts it on its own thread after a successful purchase.
 */
package unnamed;

import android.os.RemoteException;

import javax.microedition.midlet.MIDlet;

class ConsumePurchaseTask implements Runnable {
                           final BillingManager manager;
                            final String token;

    ConsumePurchaseTask(BillingManager manager, String token) {
        this.manager = manager;
        this.token = token;
    }

    @Override
    public void run() {
        try {
            // Requires manager.service to still be bound when the thread runs; a RemoteException
            // is only logged.
            int response = manager.service.consumePurchase(3,
                    MIDlet.a().getPackageName(), token);

            Logger.logLine("purchase response: "+ response);

        } catch (RemoteException e) {
            Logger.logLine("Consume Purchase failed: "+e);
        }
    }
}
