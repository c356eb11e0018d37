package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import javax.microedition.location.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * Position messages: sent by SMS from the map's NMS menu, received as SMS broadcasts,
 * listed, opened and deleted; help-call contacts; HTTP and live sharing through the stand-in
 * server; the rules of a position message.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NmsJobsTest {
	StandInServer server;

	/** The phone's contacts: Anna Berg with a mobile number. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			rows.addRow(new Object[] { 1L, Phone.CONTENT_ITEM_TYPE, "Anna Berg", "+4366412345" });
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The phone's contacts with a second one, Bernd Huber. */
	public static class TwoContacts extends Contacts {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = (MatrixCursor) super.query(uri, projection, selection, args, order);
			rows.addRow(new Object[] { 2L, Phone.CONTENT_ITEM_TYPE, "Bernd Huber", "+4366467890" });
			return rows;
		}
	}

	/**
	 * The activity's focused view as on a device, where it is the one that has the focus in the
	 * window (Robolectric's activity reports none unless a test sets it).
	 */
	@Implements(Activity.class)
	public static class DeviceFocus extends ShadowActivity {
		@Implementation
		protected View getCurrentFocus() {
			return realActivity.getWindow().getCurrentFocus();
		}
	}

	/** The app's NMS state of an earlier test (static fields) is dropped as at its exit. */
	@Before
	public void freshNmsStateAndContacts() {
		NmsMessage.reset();
		ConnectionDialog.clearInstance();
		ContactSearchScreen.clearInstance();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@After
	public void stopServer() {
		if (server != null) {
			TestApp.stopServer(server);
		}
	}

	/** The phone's last sent SMS is not kept for the next test. */
	@After
	public void dropSentSms() {
		shadowOf(SmsManager.getDefault()).clearLastSentDataMessageParams();
	}

	/** Starts the app on the map "Alpen" (centre 47:30:04,11:30:17). */
	NavBrowser startOnMap() throws Exception {
		server = TestApp.startMapServer();
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		return app;
	}

	static void nmsMenu(String entry) {
		TestApp.openMenu(TestApp.mapScreen().getMapView().findItemById(5));
		TestApp.tap(entry);
	}

	/** Taps a dialog button, through its "Optionen" menu when it is not shown itself. */
	static void option(String name) {
		if (!TestApp.screenTexts().contains(name)) {
			TestApp.tap("Optionen");
		}
		TestApp.tap(name);
	}

	/** Presses the list row showing the text long, as for its menu. */
	static void longPress(String text) {
		View view = TestApp.dialog() != null ? showing(TestApp.dialog().getWindow().getDecorView(), text) : null;
		if (view == null) {
			view = showing(TestApp.controller.get().getWindow().getDecorView(), text);
		}
		while (!(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		view.performLongClick();
		TestApp.settle();
	}

	static View showing(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = showing(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Types the text into the dialog's field with the label. */
	static void enter(String label, String text) {
		((EditText) field(TestApp.dialog().getWindow().getDecorView(), label, EditText.class)).setText(text);
	}

	/** The view of the type in the form row with the label. */
	static View field(View view, String label, Class<?> type) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			if (group.getChildCount() > 1 && group.getChildAt(0) instanceof TextView && label.contentEquals(((TextView) group.getChildAt(0)).getText())) {
				return find(group, type);
			}
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = field(group.getChildAt(i), label, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Number, port and text of the last data SMS sent, or null. */
	static String sentSms() {
		ShadowSmsManager.DataMessageParams sms = shadowOf(SmsManager.getDefault()).getLastSentDataMessageParams();
		return sms == null ? null : sms.getDestinationAddress() + ":" + sms.getDestinationPort() + " " + new String(sms.getData(), StandardCharsets.ISO_8859_1);
	}

	/**
	 * An incoming SMS as the phone broadcasts it: a data SMS to port 7500 (8-bit, as the app sends
	 * NMS) or a text SMS (UCS-2), as one SMS-DELIVER PDU. (Robolectric registers a manifest
	 * receiver with its actions only, so the data SMS carries no sms:// URI here.)
	 */
	static void receive(String from, String text, boolean data) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String digits = from.replace("+", "");
		pdu.write(0);
		pdu.write(data ? 0x44 : 0x04);
		pdu.write(digits.length());
		pdu.write(from.startsWith("+") ? 0x91 : 0x81);
		String padded = digits.length() % 2 == 1 ? digits + "F" : digits;
		for (int i = 0; i < padded.length(); i += 2) {
			pdu.write(Character.digit(padded.charAt(i + 1), 16) << 4 | Character.digit(padded.charAt(i), 16));
		}
		pdu.write(0);
		pdu.write(data ? 0x04 : 0x08);
		pdu.write(new byte[] { 0x62, 0x21, 0x31, 0x41, 0, 0, 0x40 }, 0, 7);
		byte[] body = text.getBytes(data ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_16BE);
		byte[] header = data ? new byte[] { 6, 5, 4, 0x1d, 0x4c, 0, 0 } : new byte[0];
		pdu.write(header.length + body.length);
		pdu.write(header, 0, header.length);
		pdu.write(body, 0, body.length);
		Intent sms = new Intent(data ? "android.intent.action.DATA_SMS_RECEIVED" : "android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu.toByteArray() });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String[] nmsFiles() {
		String[] files = new File(TestApp.storage(), "navbr/nms").list((dir, name) -> !name.equals("list.txt"));
		Arrays.sort(files);
		return files;
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(new File(TestApp.storage(), "navbr/nms/" + file).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void positionGoesBySmsToAContactAndAnEmptyNumberIsRefused() throws Exception {
		startOnMap();
		nmsMenu("Position versenden");
		enter("Nachricht:", "Treffpunkt");
		option("Senden");
		assertNull(sentSms());
		assertTrue(TestApp.mapScreen() != null);

		nmsMenu("Position versenden");
		enter("Nachricht:", "Treffpunkt");
		TestApp.tap("Nummer:");
		TestApp.tap("Anna Berg");
		TestApp.tap("Zurück");
		option("Senden");
		assertEquals("004366412345:7500 t=1;\nloc=47:30:04,11:30:17;\nmsg=Treffpunkt;\n", sentSms());
	}

	@Test
	@Config(shadows = DeviceFocus.class)
	public void failedSendIsShownAndAPositionGoesToTwoPickedContacts() throws Exception {
		Robolectric.setupContentProvider(TwoContacts.class, ContactsContract.AUTHORITY);
		startOnMap();
		nmsMenu("Position versenden");
		enter("Nachricht:", "Treffpunkt");
		option("Senden");
		// the empty number is refused with the error shown over the map
		assertNull(sentSms());
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Fehler"));
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().stream().anyMatch(t -> t.startsWith(GermanUiStrings.NmsSendError)));
		TestApp.closeDialogs();

		nmsMenu("Position versenden");
		enter("Nachricht:", "Treffpunkt");
		TestApp.tap("Nummer:");
		TestApp.tap("Anna Berg");
		TestApp.tap("Bernd Huber");
		TestApp.tap("Zurück");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Anna Berg", "Bernd Huber")));
		option("Senden");
		// one message a contact, the last to Bernd Huber
		assertEquals("+4366467890:7500 t=1;\nloc=47:30:04,11:30:17;\nmsg=Treffpunkt;\n", sentSms());
	}

	@Test
	public void helpCallContactIsSetUpAndSentWithItsChannel() throws Exception {
		startOnMap();
		nmsMenu("Hilferuf erstellen");
		enter("Nummer:", "+4366412345");
		TestApp.tap("Als Hilferuf");
		enter("1.Textvorlage:", "Bergrettung");
		option("Speichern");
		String[] files = nmsFiles();
		assertEquals(1, files.length);
		assertTrue(read(files[0]), read(files[0]).matches("t=769;\n(name=Anna Berg;\n)?adr=\\+4366412345;\nch=Bergrettung,,;\nmsg=Hilferuf;\n"));

		nmsMenu("Position versenden");
		option("Vorlage verwenden");
		TestApp.tap("Anna Berg");
		TestApp.tap("Bergrettung");
		option("Senden");
		assertEquals("004366412345:7500 t=513;\nloc=47:30:04,11:30:17;\nmsg=Hilferuf(Bergrettung);\n", sentSms());

		// the NMS menu lists the help-call contacts as it is built at the start
		TestApp.mapScreen().buildNmsMenu();
		nmsMenu("Anna Berg");
		option("Senden");
		assertEquals("004366412345:7500 t=513;\nloc=47:30:04,11:30:17;\nmsg=Hilferuf;\n", sentSms());
	}

	@Test
	public void receivedPositionSmsIsSavedAnnouncedListedAndShownOnTheMap() throws Exception {
		NavBrowser app = startOnMap();
		receive("+4366412345", "t=1;loc=47:40:00,11:20:00;msg=Hier bin ich;", true);
		assertEquals("NMS von +4366412345", ShadowToast.getTextOfLatestToast());
		receive("+4366412345", "Hallo", false);
		receive("+4366499999", "t=1;loc=47:45:00,11:25:00;msg=Gipfel;", false);
		assertEquals(2, ShadowToast.shownToastCount());
		String[] files = nmsFiles();
		assertEquals(2, files.length);
		assertTrue(read(files[0]) + read(files[1]), (read(files[0]) + read(files[1])).contains("msg=Hier bin ich;"));

		nmsMenu("NMS Verwaltung");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Anna Berg", "+4366499999")));
		TestApp.tap("Anna Berg");
		assertTrue(TestApp.mapScreen() != null);
		assertEquals(47.6667, NavBrowser.getCurrentMap(app).getCenter().getLatitude(), 1e-3);
		assertEquals(11.3333, NavBrowser.getCurrentMap(app).getCenter().getLongitude(), 1e-3);
	}

	@Test
	public void positionSmsForAClosedAppGoesToTheAppFolderFoundOnTheStorage() throws Exception {
		File storage = Files.createTempDirectory("sdcard").toFile();
		Files.write(new File(storage, "notiz.txt").toPath(), "x".getBytes());
		new File(storage, "karte/navbr").mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
		receive("+4366412345", "t=1;loc=47:40:00,11:20:00;msg=Hier bin ich;", true);
		assertEquals(1, new File(storage, "karte/navbr/nms").list().length);
	}

	@Test
	public void receivedMessageIsOpenedAndDeleted() throws Exception {
		startOnMap();
		// a ';' in the text is kept
		receive("+4366412345", "t=1;loc=47:40:00,11:20:00;msg=Hier bin ich; bis 12;", true);
		nmsMenu("NMS Verwaltung");
		longPress("Anna Berg");
		TestApp.tap("Öffnen");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("NMS (Anna Berg)", "Hier bin ich; bis 12", "004366412345", "47:40:00,11:20:00")));
		assertTrue(read(nmsFiles()[0]).startsWith("t=65;"));
		TestApp.tap("Zurück");
		longPress("Anna Berg");
		TestApp.tap("Löschen");
		assertEquals(0, nmsFiles().length);
	}

	@Test
	public void positionOverHttpAndTheLivePositionReachTheStandInServer() throws Exception {
		NavBrowser app = startOnMap();
		nmsMenu("Position versenden");
		enter("Nachricht:", "Per Netz");
		((Spinner) field(TestApp.dialog().getWindow().getDecorView(), "Typ:", Spinner.class)).setSelection(1);
		TestApp.settle();
		enter("Adresse:", server.url() + "/nms/anna");
		option("Senden");
		assertEquals("t=2;loc=47.50102,11.50470;msg=Per Netz;\n", get(server.url() + "/nms/anna"));

		// Live tracking is switched on in its settings, as the settings page does; the fix comes from
		// the phone's GPS.
		PropertyManager.getInstance().setValue("live address", server.url() + "/nms/live");
		PropertyManager.getInstance().setValue("live name", "Anna unterwegs");
		PropertyManager.getInstance().setValue("live intervall meters", "10");
		PropertyManager.getInstance().setValue("live track", "true");
		Application context = RuntimeEnvironment.getApplication();
		ServiceController<LocationService> gps = Robolectric.buildService(LocationService.class).create();
		shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class), gps.get().onBind(null));
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Gps");
		TestApp.tap("Verbinden");
		gps.startCommand(0, 1);
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locations.simulateGnssStatusStarted();
		GnssStatus.Builder satellites = new GnssStatus.Builder();
		for (int i = 1; i <= 7; i++) {
			satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 20, 90, false, false, true, false, 0, false, 0);
		}
		locations.simulateGnssStatus(satellites.build());
		locations.simulateGnssStatusFirstFix(1000);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(47.6);
		fix.setLongitude(11.7);
		fix.setAltitude(700);
		fix.setAccuracy(8);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		locations.simulateLocation(fix);
		TestApp.settle();
		String shared = "";
		for (int i = 0; i < 50 && shared.isEmpty(); i++) {
			Thread.sleep(100);
			shared = get(server.url() + "/nms/live");
		}
		assertEquals("t=2;loc=47.60000,11.70000;msg=Anna unterwegs;\n", shared);
	}

	@Test
	public void positionMessageIsReadFieldByField() throws Exception {
		NmsMessage message = NmsMessage.parse("t=513;\nloc=47:30:04,11:30:17;\nname=Anna;\nadr=+4366412345;\nch=Bergrettung,Hütte;\nohne;\nfoo=bar;\nmsg=Hilferuf;\n", "+49");
		assertEquals(513, message.getFlags());
		assertEquals("47:30:04,11:30:17", message.getLocation().formatAs(1));
		assertEquals("Anna", message.getName());
		assertEquals("+4366412345", message.getAddress());
		assertEquals(Arrays.asList("Bergrettung", "Hütte"), Arrays.asList(message.channels));
		assertEquals("Hilferuf", message.getMessage());
		assertEquals(message.toString(), new NmsMessage(message.toString()).toString());

		NmsMessage text = NmsMessage.parse("msg=Hallo;", "+49");
		assertEquals("+49", text.getAddress());
		assertNull(text.getLocation());
		assertNull(new NmsMessage("Hallo").getLocation());
	}

	@Test
	public void malformedPositionMessagesAreRefused() {
		assertEquals("NMS type error", assertThrows(Exception.class, () -> NmsMessage.parse("t", null)).getMessage());
		assertThrows(NumberFormatException.class, () -> NmsMessage.parse("t=eins;loc=47.5,11.5;msg=x;", null));
		assertThrows(IllegalArgumentException.class, () -> NmsMessage.parse("t=1;loc=irgendwo;msg=x;", null));
	}

	@Test
	public void senderIsNamedFromTheContactsInAnyNumberForm() {
		TestApp.startApp();
		NmsMessage.loadList(true);
		for (String number : new String[] { "+4366412345", "004366412345", "066412345" }) {
			NmsMessage message = new NmsMessage(1, null, null, "x", null);
			message.setAddress(number);
			assertEquals(number, "Anna Berg", message.getName());
		}
		NmsMessage other = new NmsMessage(1, null, null, "x", null);
		other.setAddress("12345");
		assertEquals("12345", other.getName());
	}

	static String get(String url) throws Exception {
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void contactSearchWithoutAMatchSaysSo() throws Exception {
		startOnMap();
		nmsMenu("Position versenden");
		TestApp.tap("Nummer:");
		longPress("Anna Berg"); // its only entry, "Suche Adresse", opens the search form
		enter("Suchbegriff", "zz");
		option("Zurück");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Kein Kontakt gefunden!"));
	}
}
