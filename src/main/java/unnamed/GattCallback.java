/*
 * Moves a BLE session through connect, service discovery and notification setup, then turns each
 * measurement into a text message. Status and readings reach the listener on the same channel,
 * owner.notifyListener: a device name, "disconnected" or a rate such as "72".
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.UUID;

/**
 * Follows the connection to the belt: on connect it looks for the heart-rate service and turns on
 * the notifications of its heart-rate measurement, whose values go to the service's listener.
 */
class GattCallback extends BluetoothGattCallback
    {
        /**
         * The standard Bluetooth heart-rate service (0x180D), its measurement characteristic
         * (0x2A37) and the client characteristic configuration descriptor (0x2902), each on the
         * base UUID.
         */
        static final UUID HEART_RATE_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");
        static final UUID HEART_RATE_MEASUREMENT = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
        static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

        final BleHeartRateService owner;

        GattCallback(BleHeartRateService owner2)
        {
            owner = owner2;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // The device name is reported before discovery; the services arrive later in
            // onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                owner.notifyListener(true, gatt.getDevice().getName());
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                owner.notifyListener(false, "disconnected");
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            // If the service or characteristic is missing, nothing is enabled and no values
            // arrive, though the connection stays.
            BluetoothGattService service = gatt.getService(HEART_RATE_SERVICE);
            BluetoothGattCharacteristic measurement = service != null ? service.getCharacteristic(HEART_RATE_MEASUREMENT) : null;
            if (measurement != null) {
                // This only enables delivery on the phone; the sensor starts sending only after
                // the descriptor write below.
                gatt.setCharacteristicNotification(measurement, true);
                BluetoothGattDescriptor configuration = measurement.getDescriptor(CLIENT_CONFIGURATION);
                if (configuration != null) {
                    configuration.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    gatt.writeDescriptor(configuration);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            // Other characteristics are ignored.
            if (HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
                owner.notifyListener(true, String.valueOf(heartRate(characteristic)));
            }
        }

        /**
         * The heart rate of a heart-rate measurement: after the flags byte, 8 bits, or 16 bits
         * (little endian) when flag bit 0 is set.
         */
        static int heartRate(BluetoothGattCharacteristic measurement)
        {
            int flags = measurement.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            // E.g. bytes 0x00 0x48 give flags 0, so UINT8 at offset 1 reads 72; bytes 0x01 0x48
            // 0x00 read UINT16 at offset 1, which is also 72.
            int format = (flags & 1) != 0 ? BluetoothGattCharacteristic.FORMAT_UINT16 : BluetoothGattCharacteristic.FORMAT_UINT8;
            return measurement.getIntValue(format, 1);
        }
    }
