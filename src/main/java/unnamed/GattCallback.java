package unnamed;

import android.bluetooth.BluetoothGattCallback;

/**
 * Overrides no callbacks, so GATT events go unhandled.
 */
class GattCallback extends BluetoothGattCallback
    {
        final BleHeartRateService owner;

        GattCallback(BleHeartRateService owner2)
        {
            owner = owner2;
        }
    }
