package unnamed;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import fendelor.apps.navBrowser.NavBrowserTestRunner;

/** The rules the heart-rate belts rest on: the BLE measurement format and the ANT+ answers. */
@RunWith(NavBrowserTestRunner.class)
public class SensorRulesTest {

	@Test
	public void heartRateMeasurementIn8And16Bits() {
		assertEquals(72, GattCallback.heartRate(measurement(0x00, 72)));
		// 8 bits up to 255, whatever the other flags (sensor contact, energy expended) say
		assertEquals(200, GattCallback.heartRate(measurement(0x16, 200, 0x10, 0x00)));
		// flag bit 0: 16 bits, little endian
		assertEquals(300, GattCallback.heartRate(measurement(0x01, 0x2C, 0x01)));
	}

	@Test
	public void antAnswersGiveTheirMessages() {
		List<String> messages = new ArrayList<>();
		ServiceStateListener listener = new ServiceStateListener() {
			@Override
			public void onChoiceAccepted(HeartRateChoice choice, boolean ok) {
			}

			@Override
			public void onStateChanged(boolean connected, String message) {
				messages.add(connected + " " + message);
			}
		};
		AccessResultReceiver access = new AccessResultReceiver(new AntHeartRateService(), listener);
		for (RequestAccessResult refusal : new RequestAccessResult[] { RequestAccessResult.USER_CANCELLED, RequestAccessResult.CHANNEL_NOT_AVAILABLE,
				RequestAccessResult.OTHER_FAILURE, RequestAccessResult.DEPENDENCY_NOT_INSTALLED, RequestAccessResult.DEVICE_ALREADY_IN_USE,
				RequestAccessResult.BAD_PARAMS }) {
			access.onResultReceived(null, refusal, null);
		}
		DeviceStateReceiver states = new DeviceStateReceiver(new AntHeartRateService(), listener);
		states.onDeviceStateChange(DeviceState.TRACKING);
		states.onDeviceStateChange(null);
		assertEquals(Arrays.asList("false user_cancelled", "false channel_not_avail", "false unknown_error", "false ant_not_installed",
				"false device_in_use", "false bad_params", "false disconnected"), messages);
	}

	private static BluetoothGattCharacteristic measurement(int... bytes) {
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(GattCallback.HEART_RATE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		byte[] value = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			value[i] = (byte) bytes[i];
		}
		measurement.setValue(value);
		return measurement;
	}

	@Test
	public void mapRotationSnapsBackToNorthFromEitherSide() {
		assertEquals(0, CompassHeading.snapToSector(30, 0, 20));
		assertEquals(0, CompassHeading.snapToSector(30, 0, 340));
	}
}
