/*
 * Finds and connects Bluetooth Low Energy heart-rate sensors. subscribe gets the adapter and, when
 * there is no usable choice, starts an LE scan. LeScanListener passes each hit to addDevice, which
 * offers every new address to the listener as a BleDeviceChoice. For a known choice,
 * isChoiceSupported itself stops the scan and connects GATT. GattCallback then reports connection,
 * disconnection and heart-rate values through notifyListener. unsubscribe stops scanning,
 * disconnects and forgets the devices found.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import lombok.SneakyThrows;

public class BleHeartRateService implements HeartRateService
{
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Connection opened by connectDevice; unsubscribe disconnects it.
     */
    private BluetoothGatt gatt;

    private ServiceStateListener listener;

    /**
     * Scan hits keyed by address, used to drop repeated hits and to reuse the BluetoothDevice when
     * connecting.
     */
    private Hashtable devicesCache = new Hashtable();
    private Vector foundDevices = new Vector();
    private long scanStartTime = 0;

    /**
     * Blocks a second subscribe; only unsubscribe clears it.
     */
    private boolean started;
    private boolean connected;

    BluetoothAdapter.LeScanCallback scanCallback = new LeScanListener(this);
    
    BluetoothGattCallback gattCallback = new GattCallback(this);

    @Override
    @SneakyThrows
    public void subscribe(ServiceStateListener listener, HeartRateChoice choice)
    {
        // Calling subscribe again without unsubscribe throws.
        if (started) {
            throw new Exception("Already startet! \"" + this + "\"");
        }

        // The manager is fetched once and kept for later subscriptions.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager)MIDlet.a()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
        }

        if (bluetoothManager == null) {
            throw new Exception("getSystemService(Context.BLUETOOTH_SERVICE) failed!");
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            throw new Exception("getAdapter() failed!");
        }

        // Set only after the adapter checks pass, so a subscribe that failed can be retried.
        started = true;
        this.listener = listener;

        // A null choice skips isChoiceSupported. Any other choice goes through it, which stops
        // scanning and connects when a device is found; the scan starts only when it returns
        // false. onChoiceAccepted(null, false) tells the listener that nothing is chosen yet.
        if (choice == null || !isChoiceSupported(choice)) {
            scanStartTime = System.currentTimeMillis();
            this.listener.onChoiceAccepted(null, false);
            bluetoothAdapter.startLeScan(scanCallback);
        }
    }

    @Override
    public void unsubscribe()
    {
        started = false;

        stopScan();

        if (gatt != null) {
            gatt.disconnect();
        }

        devicesCache.clear();
        foundDevices.clear();
    }

    @Override
    @SneakyThrows
    public boolean isChoiceSupported(HeartRateChoice choice)
    {
        // Not a pure check: it stops any scan and, for a found device, starts connecting. A choice
        // that is not a BleDeviceChoice, null included, throws. The cached scan result is used
        // first; otherwise the device is looked up by its address.
        stopScan();

        if (choice instanceof BleDeviceChoice) {
            BleDeviceChoice target = (BleDeviceChoice)choice;
            BluetoothDevice device = (BluetoothDevice)devicesCache.get(target.getAddress());
            if (device == null) {
                device = bluetoothAdapter.getRemoteDevice(target.getAddress());
            }

            if (device != null) {
                connectDevice(device);
                return true;
            }
        } else {
            throw new Exception("#Invalid IHeartRateChoice! "
                    + (choice == null ? "null" : choice.getClass().getName()));
        }

        return false;
    }

    @Override
    public String getServiceName()
    {
        return "Bluetooth 4.0 (Low Energy)";
    }

    @Override
    public String getChoiceDescription(HeartRateChoice choice)
    {
        String result = null;

        if (choice instanceof BleDeviceChoice) {
            BleDeviceChoice target = (BleDeviceChoice)choice;
            // Joins the class name, the address and the device name with "@".
            result = getClass().getName() + "@" + target.getAddress()
                + "@" + target.getName();
        }

        return result;
    }

    private void connectDevice(BluetoothDevice device)
    {
        // With autoConnect true, the connection is made whenever the device comes into range
        // instead of failing at once. A null handle is reported as disconnected.
        gatt = device.connectGatt(MIDlet.a(), true, gattCallback);
        if (gatt == null) {
            notifyListener(false, GermanUiStrings.ConnectGattNoResultMessage);
        }
    }

    /**
     * A device seen by the scan: kept by its address and offered to the listener once.
     */
    void addDevice(BluetoothDevice device)
    {
        if (!devicesCache.containsKey(device.getAddress())) {
            devicesCache.put(device.getAddress(), device);
            foundDevices.addElement(device);
            if (listener != null) {
                listener.onChoiceAccepted(new BleDeviceChoice(device.getName(), device.getAddress()), false);
            }
        }
    }

    void notifyListener(boolean state, String message)
    {
        if (listener != null) {
            listener.onStateChanged(state, message);
        }

        // Recorded after the listener has been told.
        connected = state;
    }

    private void stopScan()
    {
        // Needs the adapter that subscribe obtained.
        bluetoothAdapter.stopLeScan(scanCallback);
    }
}
