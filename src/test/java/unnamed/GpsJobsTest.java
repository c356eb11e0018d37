package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GpsRulesTest.nmea;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.ParcelUuid;
import android.os.SystemClock;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.location.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The GPS jobs, from the app's start with the map "Alpen" shown: the phone's GPS (Robolectric's
 * location manager as the device), a Bluetooth NMEA receiver (Robolectric's Bluetooth shadows), the
 * NMEA log and replay, GPS off in the background.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsJobsTest {
	private StandInServer server;
	private NavBrowser app;
	private final Application context = RuntimeEnvironment.getApplication();
	private final ShadowLocationManager gps = gps();

	@Before
	public void startWithMap() throws Exception {
		server = TestApp.startMapServer();
		app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
	}

	@After
	public void stopServer() {
		TestApp.stopServer(server);
	}

	@Test
	public void phoneGpsMovesThePositionAndShowsItsStatus() {
		connectPhoneGps();
		gps.simulateLocation(location(47.5, 11.5));
		TestApp.settle();
		assertCenter(47.5, 11.5);
		gps.simulateLocation(location(47.6, 11.7));
		TestApp.settle();
		assertCenter(47.6, 11.7);

		gpsMenu("Zeige GPS Daten");
		gps.simulateLocation(location(47.6, 11.7));
		TestApp.settle();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("GPS Daten", "Sat.", "7", "8.0m", "18.0km/h")));
		TestApp.tap("Back");
		TestApp.tap("Trennen");
		assertEquals(3, NavBrowser.getGpsReceiver(app).getState());
		assertEquals(LocationService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void bluetoothReceiverGivesFixesAndIsReconnected() throws Exception {
		// the GPS source is chosen in the settings and used from the next start on
		SettingsJobsTest.openSettings("GPS");
		SettingsJobsTest.choose("GPS Quelle", "Bluetooth_GPS");
		TestApp.tap("Zurück");
		TestApp.exit();
		app = TestApp.startApp();
		TestApp.tap("Alpen"); // this start counts as an update and opens the map list
		GpsReceiver receiver = (GpsReceiver) NavBrowser.getGpsReceiver(app);
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
		shadowOf(device).setName("GPS Maus");
		shadowOf(device).setBluetoothClass(BluetoothClass.class.getConstructor(int.class).newInstance(0x1f00));
		shadowOf(device).setUuids(new ParcelUuid[] { ParcelUuid.fromString("00001101-0000-1000-8000-00805F9B34FB") });

		gpsMenu("Verbinden");
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		TestApp.settle();
		TestApp.tap("GPS Maus");
		Thread gpsMouse = send(nmea("GPGGA,123519,4730.000,N,01130.000,E,1,08,0.9,545.4,M,46.9,M,,"),
				nmea("GPGGA,123519,4800.000,N,01200.000,E,1,08,0.9,545.4,M,46.9,M,,").replace("*", "*0"),
				nmea("GPRMC,123519,A,4730.000,N,01130.000,E,010.0,084.4,230394,003.1,W"));
		try {
			LocationInfo fix = waitForFix(receiver);
			TestApp.tap("Zurück"); // the device list stays open after the pick
			assertCenter(47.5, 11.5);
			assertEquals(5.144, fix.getSpeed(), 0.001);
			assertEquals(84.4, fix.getCourse(), 0.01);
			assertEquals(545.4, fix.getPosition().getAltitude(), 0.01);
			assertEquals(8, fix.getSatellites());
			String url = receiver.reader.toString();
			assertEquals("unnamed.BtGpsReader@" + url, PropertyManager.getInstance().getValue("gpsreader"));

			// the remembered receiver is connected again at the next start, without a search
			TestApp.exit();
			ShadowBluetoothDevice.reset(); // a new socket, as on a phone (Robolectric keeps one for all)
			app = TestApp.startApp();
			receiver = (GpsReceiver) NavBrowser.getGpsReceiver(app);
			for (int i = 0; i < 100 && receiver.reader == null; i++) {
				Thread.sleep(50);
			}
			assertEquals(url, String.valueOf(receiver.reader));
			waitForFix(receiver);
			assertCenter(47.5, 11.5);
			assertFalse(TestApp.screenTexts().contains("Bitte wähle ein GPS Gerät"));
		}
		finally {
			receiver.stop();
			gpsMouse.interrupt();
		}
	}

	@Test
	public void nmeaLogKeepsWhatAReplayedLogSends() throws Exception {
		File log = new File(TrackSource.stripFilePrefix(NavBrowser.getAppDirectory(app).getSavedAppPath() + "nmea.txt"));
		File recorded = File.createTempFile("recorded", ".nmea");
		Files.write(recorded.toPath(), (nmea("GPGGA,123519,4730.000,N,01130.000,E,1,08,0.9,545.4,M,46.9,M,,")
				+ nmea("GPRMC,123519,A,4730.000,N,01130.000,E,010.0,084.4,230394,003.1,W")).getBytes());
		PropertyManager.getInstance().setValue("Nmea Log", "true");
		for (int i = 0; i < 100 && !Logger.isNmeaLogging(); i++) {
			Thread.sleep(20);
		}
		GpsReceiver replay = new GpsReceiver("file://" + recorded.getPath(), false);
		try {
			replay.activateDefault(2);
			assertEquals(47.5, waitForFix(replay).getPosition().getLatitude(), 0.0001);
		}
		finally {
			replay.stop();
		}
		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("GPGGA,123519,4730.000,N,01130.000,E"));
	}

	@Test
	public void gpsIsOffInTheBackgroundAsSetAndOnAgainAtResume() {
		connectPhoneGps();
		TestApp.controller.pause();
		TestApp.controller.resume();
		Intent stopped = shadowOf(context).getNextStoppedService();
		assertNull("" + stopped, stopped);

		PropertyManager.getInstance().setValue("gps deactivate background", "true");
		TestApp.controller.pause();
		TestApp.settle();
		assertEquals(3, NavBrowser.getGpsReceiver(app).getState());
		assertEquals(LocationService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
		while (shadowOf(context).getNextStartedService() != null) {
		}
		TestApp.controller.resume();
		TestApp.settle();
		assertNotEquals(3, NavBrowser.getGpsReceiver(app).getState());
		assertEquals(LocationService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Connects the phone's GPS from the GPS menu; the system runs the location service it starts,
	 * whose GPS then reports 7 satellites and its first fix.
	 */
	static void connectPhoneGps() {
		Application context = RuntimeEnvironment.getApplication();
		ShadowLocationManager gps = gps();
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
		shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class), service.get().onBind(null));
		gpsMenu("Verbinden");
		service.startCommand(0, 1);
		gps.simulateGnssStatusStarted();
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int i = 1; i <= 7; i++) {
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 20, 90, false, false, true, false, 0, false, 0);
		}
		gps.simulateGnssStatus(satellites.build());
		gps.simulateGnssStatusFirstFix(1000);
	}

	static ShadowLocationManager gps() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	private static void gpsMenu(String entry) {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Gps");
		TestApp.tap(entry);
	}

	private void assertCenter(double latitude, double longitude) {
		Coordinate center = NavBrowser.getCurrentMap(app).getCenter();
		assertEquals(center.toString(), latitude, center.getLatitude(), 0.0001);
		assertEquals(center.toString(), longitude, center.getLongitude(), 0.0001);
	}

	/** The first fix with a course (an RMC sentence), waiting up to 10 s. */
	private static LocationInfo waitForFix(GpsReceiver receiver) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			LocationInfo fix = receiver.getLastFix();
			if (fix != null && fix.getCourse() > 0) {
				TestApp.settle();
				return fix;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no fix: " + receiver.getLastFix());
	}

	/**
	 * The Bluetooth GPS: sends the sentences over the socket the app's receiver has open, one
	 * every 100 ms, again and again until interrupted.
	 */
	private static Thread send(String... sentences) {
		Thread thread = new Thread(() -> {
			try {
				for (int i = 0;; i++) {
					Thread.sleep(100);
					GpsReader reader = LocationProvider.instance instanceof GpsReceiver ? ((GpsReceiver) LocationProvider.instance).reader : null;
					if (reader instanceof BtGpsReader && ((BtGpsReader) reader).connection != null) {
						Object socket = ReflectionHelpers.getField(((BtGpsReader) reader).connection, "socket");
						OutputStream out = ((ShadowBluetoothSocket) Shadow.extract(socket)).getInputStreamFeeder();
						try {
							out.write(sentences[i % sentences.length].getBytes());
							out.flush();
						}
						catch (java.io.IOException closed) {
						}
					}
				}
			}
			catch (InterruptedException end) {
			}
		});
		thread.start();
		return thread;
	}

	private static long fixTime;

	/** A fix of the phone's GPS, two seconds after the one before. */
	static Location location(double latitude, double longitude) {
		fixTime += 2000;
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(700);
		location.setAccuracy(8);
		location.setSpeed(5);
		location.setBearing(45);
		location.setTime(System.currentTimeMillis() + fixTime);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + fixTime * 1000000);
		return location;
	}

	@Test
	public void phoneGpsPositionOnThePrimeMeridianIsShown() {
		connectPhoneGps();
		gps.simulateLocation(location(51.4779, -0.0015)); // Greenwich
		TestApp.settle();
		Coordinate position = NavBrowser.getGpsReceiver(app).getLastFix().getPosition();
		assertEquals(51.4779, position.getLatitude(), 0.0001);
		assertEquals(-0.0015, position.getLongitude(), 0.0001);
	}

	@Test
	public void appStartsOnAPhoneWithoutBluetooth() {
		TestApp.exit();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		app = TestApp.startApp();
		TestApp.tap("Alpen"); // this start counts as an update and opens the map list
		assertNotNull(TestApp.mapScreen());
	}
}
