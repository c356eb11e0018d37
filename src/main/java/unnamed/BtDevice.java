/*
 * Wraps an Android BluetoothDevice and forwards name and address to it. A null device is refused
 * with a RuntimeException at construction.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public class BtDevice {

    BluetoothDevice device;

    protected BtDevice(BluetoothDevice device2) {
        if (device2 == null) {
            throw new RuntimeException("Can't initialize bluetooth support");
        }
        device = device2;
    }

    public String getName(boolean b)  {
        return device.getName();
    }

    public final String getAddress() {
        return device.getAddress();
    }
    
    /**
     * Equality and hashCode both come from the wrapped device. A BtDevice therefore equals the raw
     * BluetoothDevice it wraps, and also any BtDevice that wraps an equal device.
     */
    @Override
    public boolean equals(Object  remote) {
        if (remote instanceof BluetoothDevice) {
            return device.equals(remote);
        }
        if (!(remote instanceof BtDevice)) {
            return false;
        }
        BtDevice d = (BtDevice)remote;
        return device.equals(d.device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
    
}
