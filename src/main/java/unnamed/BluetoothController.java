/*
 * Keeps the default Bluetooth adapter in a shared singleton, looked up on the UI thread.
 * getInstance creates it when needed, waits for the adapter, switches it on, and returns null if
 * either wait runs out. restoreAdapterState switches the adapter back off when it was off at
 * creation. getDeviceId2 gives a device identifier with two fallbacks.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import javax.microedition.midlet.MIDlet;

public class BluetoothController implements Runnable
    {

    	/**
    	 * Set by each constructor call, so the most recently built controller is the shared one.
    	 */
    	public static BluetoothController instance;
    	public BluetoothAdapter adapter;
    	/**
    	 * The adapter's on state when run looked it up; restoreAdapterState compares against it.
    	 */
    	private boolean wasEnabled;

    	public BluetoothController()
    	{
    		instance = this;
    		// Off the UI thread the lookup is posted, so the constructor returns before adapter is
    		// set; that is why getInstance polls.
    		if (ScreenManager.instance.uiThread != Thread.currentThread()) {
    			ScreenManager.instance.runOnUi(this);
    		} else {
    			run();
    		}
    	}

    	@Override
    	public void run()
    	{
    		adapter = BluetoothAdapter.getDefaultAdapter();
    		wasEnabled = adapter != null && adapter.isEnabled();
    	}

    	public static BluetoothController getInstance()
    	{
    		if (instance == null) {
    			new BluetoothController();
    		}
    		int stage = 0;
    		// The adapter is polled up to 10 times at 500 ms (about 5 s). After enable, the on
    		// state is polled up to 20 times at 500 ms (about 10 s), with enable called again each
    		// round.
    		if (instance.adapter == null || !instance.adapter.isEnabled()) {
    			int c = 0;
    			while (instance.adapter == null && c++ < 10) {
    				try { Thread.sleep(500); } catch (Exception ex10) {}
    			}
    			// c ends at 11 when the wait runs out.
    			if (c > 10) {
    				return null;
    			}
    			
    			instance.adapter.enable();
    			
    			c = 0;
    			while (!instance.adapter.isEnabled() && c++ < 20) {
    				try { Thread.sleep(500); instance.adapter.enable(); } catch (Exception ex20) {}
    			}
    			
    			// c passes 20 only when the adapter was still off after all 20 rounds.
    			stage = (c > 20) ? 0 : 1;
    		} else {
    			stage = 1;
    		}

    		return stage != 0 ? instance : null;
    	}

    	public void restoreAdapterState()
    	{
    		// Switches off only an adapter that is on now and was off when the controller was
    		// created.
    		if (adapter != null && adapter.isEnabled()) {
    			if (!wasEnabled) {
    				adapter.disable();
    			}
    		}
    	}

    	public DiscoveryScanner createSession()
    	{
    		// Uses the shared instance's adapter.
    		if (!instance.adapter.isEnabled()) {
    			instance.adapter.enable();
    		}
    		return new DiscoveryScanner();
    	}

    	public boolean checkDiscoverableMode(int mode)
    	{
    		boolean ok = false;
    		// Accepts 0 and any value from 10390272 to 10390335, which includes both named values;
    		// each accepted value returns false, and anything else throws
    		// IllegalArgumentException.
    		if (mode == 10390323 || mode == 10390272 || mode == 0 || (mode >= 10390272 && mode <= 10390335)) {
    			ok = false;
    		} else {
    			throw new IllegalArgumentException("Invalid discoverable mode");
    		}

    		return ok;
    	}

    	@Override
    	public String toString()
    	{
    		return "Bluetooth";
    	}

    	@Override
    	public boolean equals(Object o)
    	{
    		// LocationProvider finds the registered controller by this name.
    		return o != null ? toString().equals(o.toString()) : false;
    	}

    	public String getDeviceId2()
    	{
    		// Uses the telephony device id; if that is null it falls back to ANDROID_ID from
    		// settings, then to a fixed string.
    		String id = ((TelephonyManager)MIDlet.a().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    		if (id == null) {
    			id = Settings.System.getString(MIDlet.a().getContentResolver(), Settings.System.ANDROID_ID);
    			if (id == null) {
    				id = "3030303030303044454341463030303030303044";
    			}
    		}
    		return id;
    	}
    }
