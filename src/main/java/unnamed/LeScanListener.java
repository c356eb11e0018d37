/*
 * Signal strength and scan record are ignored. The service drops repeats by address, so the same
 * device may pass here many times.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Hands each device the scan finds to the service.
 */
class LeScanListener implements BluetoothAdapter.LeScanCallback
    {
        final BleHeartRateService owner;

        LeScanListener(BleHeartRateService owner2)
        {
            owner = owner2;
        }

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
        {
            owner.addDevice(device);
        }
    }
