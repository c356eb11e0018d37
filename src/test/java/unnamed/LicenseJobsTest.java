package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.vending.billing.InAppBillingService;

import fendelor.license.paymentapp.AppPaymentSamsung;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * Licences, trial and purchases: each job runs behind its check and ends locked or
 * refused; the checks' own rules: the validity window, the device match and the map-area gate.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LicenseJobsTest {

	private static final String LOCKED_LEVEL = "Zum Anzeigen dieser Zoomstufe ";

	@Test
	public void trialRunsWithTheDetailedLevelsLockedAndEndsAsCounted() throws Exception {
		StandInServer server = startServer();
		try {
			TestApp.install();
			TestApp.startApp();
			openAlps();
			assertTrue(PlayTimer.isPremium());
			assertTrue(PropertyManager.getInstance().getValue("PTIME").startsWith("p"));
			assertTrue(TestApp.screenTexts().containsAll(java.util.Arrays.asList(LOCKED_LEVEL, "Freischalten")));
			TestApp.exit();

			// 200 ms of the 20 minutes are left
			PropertyManager.getInstance().setValue("PTIME", "p1199800");
			TestApp.startApp();
			Thread.sleep(500);
			TestApp.settle();
			assertFalse(PlayTimer.isPremium());
			assertFalse(PlayTimer.isLevelVisible(0));
			assertTrue(PropertyManager.getInstance().getValue("PTIME").startsWith("c"));
			TestApp.exit();
			TestApp.startApp();
			assertFalse(PlayTimer.isPremium());
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void productsShowTheirStorePricesAndBuyingComesBackUnpaid() throws Exception {
		ReflectionHelpers.setStaticField(ProductCatalog.class, "instance", null);
		InAppBillingService play = new InAppBillingService(RuntimeEnvironment.getApplication());
		play.addProduct("p01", "4,99 €");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), play);
		ActivityPaymentProvider google = AppPaymentFacade.impl;
		StandInServer server = startServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			TestApp.tap("Freischalten");
			assertTrue(TestApp.screenTexts().containsAll(java.util.Arrays.asList("Produkte", "Trailview Pro", "Kompass Komplett")));
			// neither store offers restoring: the Play purchase below looks for earlier ones first
			assertFalse(TestApp.screenTexts().contains("Wiederherstellen"));
			TestApp.tap("Trailview Pro");
			assertTrue(TestApp.screenTexts().contains("4,99 €"));
			TestApp.tap("Kaufen");
			TestApp.tap("Ja");
			Intent store = shadowOf(app).getNextStartedActivityForResult().intent;
			assertEquals("com.android.vending.billing.PURCHASE", store.getAction());
			shadowOf(app).receiveResult(store, Activity.RESULT_CANCELED, null);
			TestApp.settle();
			assertTrue(TestApp.screenTexts().contains("Bezahlung fehlgeschlagen!\n\"Ergebnis: 0\""));
			TestApp.closeDialogs();

			AppPaymentSamsung samsung = new AppPaymentSamsung();
			samsung.bindBilling(app);
			samsung.addItem("P05", "2,99 €");
			AppPaymentFacade.impl = samsung;
			TestApp.tap("Freischalten");
			TestApp.tap("Trailview Tourenservice");
			assertTrue(TestApp.screenTexts().contains("2,99 €"));
			TestApp.tap("Kaufen");
			TestApp.tap("Ja");
			assertTrue(TestApp.screenTexts().contains("Bezahlung fehlgeschlagen!\n\"Purchase cancelled\""));
			assertFalse(LicenseManager.getInstance().isValid());
			assertFalse(LicenseManager.getInstance().hasSecondLicense());
		}
		finally {
			AppPaymentFacade.impl = google;
			TestApp.stopServer(server);
		}
	}

	@Test
	public void licenceCodeIsRefusedByTheServerAndItsMessageIsKept() throws Exception {
		StandInServer server = startServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			TestApp.tap("Freischalten");
			TestApp.tap("Lizenz eingeben");
			find(TestApp.dialog().getWindow().getDecorView()).setText("ABC123");
			TestApp.tap("Weiter");
			assertTrue(TestApp.screenTexts().contains("Der Lizenzserver lehnt eine Lizenz für die Gruppe ABC123 ab."));
			TestApp.tap("Ok");
			assertTrue(TestApp.screenTexts().contains("Abgebrochen!"));
			TestApp.closeDialogs();
			assertFalse(LicenseManager.getInstance().isValid());

			// the licence messages go with the error report
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap("Hilfe");
			TestApp.tap("Fehlerdatei senden");
			String report = shadowOf(app).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(report, report.contains("Lizenz Nachrichten"));
			assertTrue(report, report.contains(") - Der Lizenzserver lehnt eine Lizenz für die Gruppe ABC123 ab."));
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void licenceFileThatDoesNotVerifyIsRefused() throws Exception {
		File licence = new File(TestApp.storage(), "navbr/apemap.lic");
		licence.getParentFile().mkdirs();
		Files.write(licence.toPath(), "0123456789ABCDEF0123456789ABCDEF0123456789ABCDEF\n".getBytes());
		TestApp.firstRun();
		assertTrue(logged("Fehler beim Lizenz Importieren!"));
		assertFalse(LicenseManager.getInstance().isValid());
		assertFalse(AppState.checked);
	}

	@Test
	public void versionInfoShowsTheStandardEdition() {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Hilfe");
		TestApp.tap("Version Info");
		assertTrue(TestApp.screenTexts().contains("ape@map Info"));
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().toString().contains("version: 1.7.0 (Standard Version)"));
		assertEquals("ape@map SV 1.7.0", VersionInfo.getEditionName());
	}

	@Test
	public void licenceOutsideItsValidityWindowIsNotTaken() throws Exception {
		// the device's identity comes from the app
		TestApp.startApp();
		long now = System.currentTimeMillis() / 1000;
		RecordStore store = RecordStore.openRecordStore("A0001", true);
		try {
			for (long[] window : new long[][] { { now - 172800, now - 86400 }, { now + 86400, now + 172800 } }) {
				SignedLicense licence = license();
				licence.nonce = java.util.Arrays.copyOf(TileKeys.NET_KEY_1.data, 20);
				licence.appKey = new byte[20];
				licence.boxData = "#00#" + chars(window[0]) + chars(window[1]);
				byte[] record = new LicenseRecord(licence).toBytes();
				store.addRecord(record, 0, record.length);
			}
		}
		finally {
			store.closeRecordStore();
		}
		ShadowLog.clear();
		LicenseManager.getInstance().reset();
		assertFalse(LicenseManager.getInstance().isValid());
		assertEquals(2, ShadowLog.getLogsForTag("WHIN").stream().filter(l -> l.msg.contains("License Time check failed!")).count());
	}

	@Test
	public void licenceOfAnotherDeviceOrUserDoesNotVerify() throws Exception {
		// the device's identity comes from the app
		TestApp.startApp();
		SignedLicense otherDevice = license();
		otherDevice.sessionId = NavbrInfo.getDeviceId() + 1;
		otherDevice.deviceKey = FixedXorScrambler.getStoredKey();
		otherDevice.userName = "xxxxx";
		assertFalse(otherDevice.isValid());
		SignedLicense otherKey = license();
		otherKey.deviceKey = new byte[20];
		otherKey.userName = "xxxxx";
		assertFalse(otherKey.isValid());
		SignedLicense otherUser = license();
		otherUser.deviceKey = FixedXorScrambler.getStoredKey();
		otherUser.userName = "someone";
		assertFalse(otherUser.isValid());
	}

	@Test
	public void mapAreaGateLetsTheTrialSeePaidMapsButNeverTheDetailOfUnlicensedOnes() {
		newDevice();
		AnchorValidator gate = new AnchorValidator(LicenseManager.getInstance());
		Level plain = new Level(null, false, false);
		assertFalse(gate.isBlocked(true, plain, 1, 0, 0));
		assertTrue(gate.isBlocked(true, plain, 2, 0, 0));
		assertEquals(GermanUiStrings.ZoomLevelProRequiredMessage, gate.describe());
		assertFalse(gate.isBlocked(false, new Level(null, true, false), 5, 0, 0));
		assertFalse(gate.isBlocked(false, new Level(TileKeys.NET_KEY_4, false, false), 5, 0, 0));

		Level paid = new Level(TileKeys.BASE_KEY_2, false, false);
		assertFalse(gate.isBlocked(true, paid, 2, 0, 0));
		assertTrue(gate.isBlocked(false, paid, 2, 0, 0));
		assertEquals(GermanUiStrings.LicenseForMapMessage, gate.describe());
		assertTrue(gate.isBlocked(true, new Level(TileKeys.BASE_KEY_2, false, true), 2, 0, 0));
	}

	/**
	 * Settings and licences as on a new device, whose app has not started yet: the sandbox keeps
	 * the static fields of the test before, whose app and stores are gone.
	 */
	static void newDevice() {
		javax.microedition.midlet.MIDlet.a = org.robolectric.Robolectric.buildActivity(Activity.class).get();
		ReflectionHelpers.setStaticField(PropertyManager.class, "instance", null);
		((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(RecordStore.class, "openStores")).clear();
		ReflectionHelpers.setStaticField(Preferences.class, "instance", null);
		LicenseManager.instance = null;
	}

	/** A map level as the gate sees it: its licence data, OSM or not, demo mode disabled or not. */
	private static final class Level implements GameStateProvider {
		private final ByteHolder board;
		private final boolean osm;
		private final boolean demoDisabled;

		Level(ByteHolder key, boolean osm, boolean demoDisabled) {
			this.board = new ByteHolder(key != null ? key.data : new byte[0]);
			this.osm = osm;
			this.demoDisabled = demoDisabled;
		}

		@Override
		public ByteHolder getBoard() {
			return board;
		}

		@Override
		public boolean isPaused() {
			return osm;
		}

		@Override
		public boolean isRunning() {
			return demoDisabled;
		}

		@Override
		public boolean isOver() {
			return false;
		}

		@Override
		public int[] toXyPoint(Coordinate georef) {
			return new int[] { 0, 0 };
		}
	}

	/** An empty licence, as the decoder fills it. */
	private static SignedLicense license() throws Exception {
		Constructor<SignedLicense> constructor = SignedLicense.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	/** The seconds as the four characters of a licence's window text, low byte first. */
	private static String chars(long seconds) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append((char) ((seconds >> (8 * i)) & 0xff));
		}
		return text.toString();
	}

	private static boolean logged(String text) {
		return ShadowLog.getLogsForTag("WHIN").stream().anyMatch(l -> l.msg.contains(text));
	}

	/** Opens the atlas "Alpen" from the main menu's map list. */
	private static void openAlps() {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Karten");
		TestApp.tap("Alpen");
	}

	/**
	 * Starts the stand-in server with the atlas "Alpen" of three levels (47-48 N, 11-12 E); the
	 * app opens it at its most detailed level, which needs a licence.
	 */
	private static StandInServer startServer() throws Exception {
		File data = Files.createTempDirectory("maps").toFile();
		File atlas = new File(data, "maps/256/maps/Alps");
		StringBuilder atlasMf = new StringBuilder("MapNickName=Alpen\nVersion=2\n");
		for (int i = 0; i < 3; i++) {
			int size = 256 << i;
			new File(atlas, "L" + i).mkdirs();
			atlasMf.append("mapType" + i + "=map\nmapName" + i + "=L" + i + "\n");
			Files.write(new File(atlas, "L" + i + "/map.mf").toPath(), ("Version=3\nMapWidth=" + size + "\nMapHeight=" + size
					+ "\nRefSection0=0,0,48.0,11.0," + size + ",0,48.0,12.0," + size + "," + size + ",47.0,12.0\nRefSection1=0,0,48.0,11.0,"
					+ size + "," + size + ",47.0,12.0,0," + size + ",47.0,11.0\nMapName=L" + i + "\nMapPrefix=map\nMapPath=L" + i
					+ "\nTiledColumns=" + (size / 256) + "\nTiledRows=" + (size / 256) + "\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		}
		Files.write(new File(atlas, "atlas.mf").toPath(), atlasMf.toString().getBytes());
		return new StandInServer(0, data).useProperties();
	}

	private static EditText find(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
