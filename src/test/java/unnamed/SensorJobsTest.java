package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.util.ArrayDeque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The sensor jobs: heart-rate belts over ANT+ (the plugin stand-in in stubs/) and Bluetooth LE
 * (Robolectric's Bluetooth and GATT shadows), the dialog opened from the "HeartRate" entry of
 * the help list, and the compass.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensorJobsTest {

	@Test
	public void antBeltGivesBeatsAndRefusalsTheirMessage() {
		AntPlusHeartRatePcc belt = connectAntBelt();
		belt.handInHeartRate(72, 10, new BigDecimal("8.5"));
		TestApp.settle();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Running 72"));

		TestApp.tap("Start");
		AntPlusHeartRatePcc.handInAccessResult(RequestAccessResult.DEPENDENCY_NOT_INSTALLED, null, null);
		TestApp.settle();
		TestApp.tap("Zurück");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Not Running ant_not_installed"));
	}

	@Test
	public void bleBeltGivesBeatsAndDisconnects() {
		openHeartRate();
		pickType("Bluetooth 4.0 (Low Energy)");
		TestApp.tap("Start");
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice device = adapter.getRemoteDevice("C0:FF:EE:00:11:22");
		shadowOf(device).setName("Polar H7");
		for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
			scan.onLeScan(device, -60, new byte[0]);
		}
		TestApp.settle();
		TestApp.tap("Polar H7");

		// the belt: its heart-rate service with the measurement, which notifies
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(GattCallback.HEART_RATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(GattCallback.HEART_RATE_MEASUREMENT, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		measurement.addDescriptor(new BluetoothGattDescriptor(GattCallback.CLIENT_CONFIGURATION, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(measurement);
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(measurement);
		shadowOf(gatt).notifyConnection(device.getAddress());
		assertEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0], shadowOf(gatt).getLatestWrittenBytes()[0]);
		measurement.setValue(new byte[] { 0, 72 });
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement);
		TestApp.settle();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Running 72"));

		TestApp.tap("Stop");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Not Running disconnected"));
	}

	@Test
	public void stopEndsHeartRateMonitoring() {
		AntPlusHeartRatePcc belt = connectAntBelt();
		TestApp.tap("Stop");
		belt.handInHeartRate(90, 11, new BigDecimal("9.2"));
		TestApp.settle();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Not Running stopped"));
	}

	@Test
	public void compassTurnsTheHeadingAndTheMapFollowsTheTravelDirection() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
			Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
			shadowOf(sensors).addSensor(orientation);
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			// the orientation sensor is registered anew in each test's device
			ReflectionHelpers.setStaticField(SensorConfig.class, "current", null);
			// the direction pointer shows the compass ("Kompass verwenden" is on by default): the
			// compass starts when the map follows the position, and the next fix registers for
			// the orientation sensor
			SettingsJobsTest.openSettings("Karten");
			SettingsJobsTest.choose("Richtungszeiger", "Kompass");
			TestApp.tap("Zurück");
			GpsJobsTest.connectPhoneGps();
			fix(47.5, 11.5, false);
			fix(47.5, 11.5, false);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
			fix(47.5, 11.5, false);
			assertEquals(90, CompassHeading.getDisplayHeading());

			for (int i = 1; i <= 14; i++) {
				fix(47.5 - 0.001 * i, 11.5, true);
			}
			assertEquals(3, NavBrowser.getCurrentMap(app).getMode()); // turned by 180 degrees: heading south
		}
		finally {
			CompassHeading.toggleCompass(false);
			TestApp.stopServer(server);
		}
	}

	/** A fix of the phone's GPS, standing or going south at 5 m/s. */
	private static void fix(double latitude, double longitude, boolean moving) {
		Location location = GpsJobsTest.location(latitude, longitude);
		if (moving) {
			location.setBearing(180);
		}
		else {
			location.setSpeed(0);
			location.removeBearing();
		}
		GpsJobsTest.gps().simulateLocation(location);
		TestApp.settle(1500);
	}

	/** The heart-rate dialog with an ANT+ belt granted by the plugin and picked from the list. */
	private static AntPlusHeartRatePcc connectAntBelt() {
		openHeartRate();
		TestApp.tap("Start");
		AntPlusHeartRatePcc belt = AntPlusHeartRatePcc.handInAccessResult(RequestAccessResult.SUCCESS, "Gurt 4711", DeviceState.TRACKING);
		TestApp.settle();
		TestApp.tap("Gurt 4711");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Running Gurt 4711"));
		return belt;
	}

	private static void openHeartRate() {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Hilfe");
		TestApp.tap("HeartRate");
	}

	/** Picks the sensor type from the dialog's dropdown. */
	private static void pickType(String type) {
		ArrayDeque<View> views = new ArrayDeque<>();
		views.add(TestApp.dialog() != null ? TestApp.dialog().getWindow().getDecorView() : TestApp.controller.get().getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof Spinner) {
				Spinner spinner = (Spinner) view;
				for (int i = 0; i < spinner.getCount(); i++) {
					if (type.equals(String.valueOf(spinner.getItemAtPosition(i)))) {
						spinner.setSelection(i);
						TestApp.settle();
						return;
					}
				}
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no type " + type + " in " + TestApp.screenTexts());
	}
}
