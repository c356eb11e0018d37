package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * Scan results are currently dropped.
 */
class LeScanListener implements BluetoothAdapter.LeScanCallback
    {
        final BleHeartRateService owner;

        LeScanListener(BleHeartRateService owner2)
        {
            owner = owner2;
        }

        /**
         * Every result is ignored, so devicesCache and foundDevices stay empty.
         */
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord)
        {
        }
    }
