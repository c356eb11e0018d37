package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The track jobs from the app's start, on the map "Alpen" of the stand-in server: record a track
 * from the track menu and save it as GPX, open a GPX track on its map with track info and
 * elevation profile, a GPX shared to the app at its start or while it runs drawn with its profile,
 * the live statistics while recording, and sharing and deleting in the track
 * list. GPS fixes go the way the phone's location service hands them on (to the app's location
 * provider).
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackJobsTest {

	private StandInServer server;
	private NavBrowser app;

	/** Starts the app on its first run, accepts the terms and opens the map "Alpen". */
	@Before
	public void startOnTheMap() throws Exception {
		server = TestApp.startMapServer();
		app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
	}

	@After
	public void stopServer() {
		TestApp.stopServer(server);
	}

	private static File tracks() {
		return new File(TestApp.storage(), "navbr/tracks");
	}

	private static void gpsOn() {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Gps");
		TestApp.tap("Verbinden");
	}

	/** A fix of the phone's GPS, 2 m/s, 5 m accurate, as the location service hands it on. */
	private static void fix(double lat, double altitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(11.5);
		location.setAltitude(altitude);
		location.setAccuracy(5);
		location.setSpeed(2);
		location.setTime(System.currentTimeMillis());
		((xf) LocationProvider.instance).locationProvider.a(new LocationFix(location, true));
		TestApp.settle(3000);
	}

	private static void trackMenu(String entry) {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
		TestApp.tap(entry);
	}

	/** Presses the row of the list that shows the text long, which opens its options. */
	private static void longTap(String text) {
		View row = find(TestApp.dialog() != null ? TestApp.dialog().getWindow().getDecorView() : TestApp.controller.get().getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		TestApp.settle();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aRecordingFromTheTrackMenuIsSavedAndExportedAsGpx() throws Exception {
		gpsOn();
		fix(47.5, 800);
		trackMenu("Track aufzeichnen");
		Track recording = app.getStart();
		assertNotNull(recording);
		for (int i = 1; i <= 4; i++) {
			fix(47.5 + i * 0.001, 800 + 10 * i);
		}
		trackMenu("Track aufzeichnen");
		assertNull(app.getStart());
		File trk = new File(tracks(), FileTask.getFileName(recording.getUrl()));
		Track saved = new Track(true, 2, new FileInputStream(trk), false, null);
		// the fixes since the start, with time and height
		assertEquals(4, saved.getPoints().size());
		assertEquals(47.501, saved.getPoint(0).getLatitude(), 1e-5);
		assertEquals(47.504, saved.getPoint(3).getLatitude(), 1e-5);
		assertTrue(saved.getPoint(3).getAltitude() > saved.getPoint(0).getAltitude());
		assertTrue(saved.getPoint(3).timeSeconds >= saved.getPoint(0).timeSeconds && saved.getPoint(0).timeSeconds > 0);

		// the track's profile shown beside the map, its axis from the recording's height, is
		// folded away with the split button
		waitForPanel("Höhenverlauf", true);
		String bottom = String.valueOf((int) saved.getPoint(0).getAltitude() / 10 * 10);
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains(bottom));
		foldPanels();
		trackMenu("Schließe Track");
		trackMenu("Track öffnen");
		longTap(trk.getName());
		TestApp.tap("Als GPX Datei speichern");
		String gpx = new String(Files.readAllBytes(new File(tracks(), trk.getName().replace(".trk", ".gpx")).toPath()), "UTF-8");
		assertEquals(4, gpx.split("<trkpt").length - 1);
		assertTrue(gpx, gpx.contains("<ele>" + saved.getPoint(3).getAltitude() + "</ele>"));
		assertEquals(4, gpx.split("<time>20").length - 1);
	}

	@Test
	public void aGpxTrackOpensOnItsMapWithTrackInfoAndElevationProfile() throws Exception {
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Tour</name><trkseg>");
		for (int i = 0; i < 12; i++) {
			gpx.append("<trkpt lat=\"" + (47.5 + i * 0.002) + "\" lon=\"11.5\"><ele>" + (900 + 20 * Math.min(i, 8) - 10 * Math.max(i - 8, 0))
					+ "</ele><time>2024-06-01T10:" + (10 + i) + ":00Z</time></trkpt>");
		}
		tracks().mkdirs();
		Files.write(new File(tracks(), "tour.gpx").toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes());
		trackMenu("Track öffnen");
		TestApp.tap("tour.gpx");
		// the one map that covers it is taken
		Track tour = app.getTo();
		assertEquals(12, tour.getPointCount());
		assertSame(tour, NavBrowser.getCurrentMap(app).getRules());
		// its profile beside the map folded away
		waitForPanel("Höhenverlauf", true);
		foldPanels();

		trackMenu("Track Info");
		List<String> info = TestApp.screenTexts();
		assertTrue(info.toString(), info.containsAll(Arrays.asList("Länge", "Dauer", "11:00")));
		assertTrue(info.toString(), info.stream().anyMatch(t -> t.endsWith(" / 2.45km")));
		// "Höhenm.": the climb (the first steps set the grade the later ones are checked against)
		assertTrue(info.toString(), info.containsAll(Arrays.asList("Höhenm.", "0 / 140m")));
		TestApp.tap("Höhenver.");
		// the profile's axis reaches down to the start's 900 m
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Höhenverlauf", "2.4", "900", "1100")));
		// the map's points of interest, taken from the track, leave its heights as they are
		assertEquals(900, tour.getPoint(0).getAltitude(), 0);
		assertEquals(920, tour.getPoint(1).getAltitude(), 0);
	}

	@Test
	public void aTrackOfTheTrackListIsSentAsFileAndDeleted() throws Exception {
		tracks().mkdirs();
		File gpx = new File(tracks(), "tour.gpx");
		Files.write(gpx.toPath(), "<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><trkseg><trkpt lat=\"47.5\" lon=\"11.5\"/></trkseg></trk></gpx>".getBytes());
		trackMenu("Track öffnen");
		longTap("tour.gpx");
		TestApp.tap("Versenden");
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
		assertEquals(Arrays.asList(Uri.fromFile(gpx)), sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));

		trackMenu("Track öffnen");
		longTap("tour.gpx");
		TestApp.tap("Löschen");
		TestApp.tap("Ja");
		assertFalse(gpx.exists());
	}

	@Test
	public void aTrackDrawnFromTheTrackMenuIsANewTrackStartingAtThePosition() throws Exception {
		gpsOn();
		fix(47.5, 800);
		trackMenu("Track zeichnen");
		waitForPanel("Speichern", true);
		Track drawn = NavBrowser.getActiveTrack(app);
		assertTrue(drawn.getUrl(), drawn.getUrl().matches("file://.*/navbr/tracks/[^/]+\\.trk"));
		// drawing starts with the new track's panel (name, routing, undo, save) beside the map
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Track zeichnen", "Trackname", "<", "Speichern")));
		// a tap puts a point at the map's centre: first the start at the position; a tap on the
		// same spot again adds nothing; drags down move the map north for the next points
		View map = (View) GameMain.getMainScreen();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		TestApp.tapAt(map, x, y);
		TestApp.tapAt(map, x, y);
		assertEquals(1, drawn.getPointCount());
		assertEquals(47.5, drawn.getPoint(0).getLatitude(), 1e-3);
		for (int i = 1; i <= 2; i++) {
			MapJobsTest.drag(x, y - 40, x, y + 40);
			TestApp.tapAt(map, x, y);
		}
		assertEquals(3, drawn.getPointCount());
		double north = drawn.getPoint(1).getLatitude();
		assertTrue("" + north, north > 47.501 && drawn.getPoint(2).getLatitude() > north);
		// "<" takes the last point back; "Speichern" writes the track and closes the panel
		TestApp.tap("<");
		assertEquals(2, drawn.getPointCount());
		assertEquals(north, drawn.getPoint(1).getLatitude(), 1e-6);
		TestApp.tap("Speichern");
		FilesJobsTest.waitFor(() -> new File(tracks(), FileTask.getFileName(drawn.getUrl())).length() > 0);
		waitForPanel("Speichern", false);
		File saved = new File(tracks(), FileTask.getFileName(drawn.getUrl()));
		assertEquals(2, new Track(true, 2, new FileInputStream(saved), false, null).getPoints().size());

		// "Edit Track" on the saved track (its profile beside the map folded away): the editor
		// again, with the track's panel
		waitForPanel("Höhenverlauf", true);
		foldPanels();
		trackMenu("Edit Track");
		waitForPanel("<", true);
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Track zeichnen", "<")));
		assertTrue(((MapLayer2D) NavBrowser.getCurrentMap(app)).trackPane.isEditing());
	}

	/** Writes a GPX of four points north from 47.6 N, 11.3 E, climbing from 900 m, to the file. */
	private static File gpx(File file) throws Exception {
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Rofan</name><trkseg>");
		for (int i = 0; i < 4; i++) {
			gpx.append("<trkpt lat=\"" + (47.6 + i * 0.002) + "\" lon=\"11.3\"><ele>" + (900 + 50 * i) + "</ele></trkpt>");
		}
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes());
		return file;
	}

	/** Exits and starts again; the start after the first run opens the map list, and "Alpen" is taken. */
	private static void restart() {
		TestApp.exit();
		TestApp.startApp();
		TestApp.tap("Alpen");
	}

	@Test
	public void aGpxSharedToTheAppAtItsStartIsDrawnWithItsProfile() throws Exception {
		File shared = gpx(new File(TestApp.storage(), "Download/Geteilt Rofan Runde.gpx"));
		restart();
		TestApp.exit();
		// a normal start, the last map restored, with the file shared to the app
		app = TestApp.startApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(shared)));
		assertTrue(new File(tracks(), shared.getName()).isFile());
		Track track = app.getTo();
		assertEquals(4, track.getPointCount());
		assertSame(track, NavBrowser.getCurrentMap(app).getRules());
		waitForPanel("Höhenverlauf", true);
	}

	@Test
	public void aGpxSharedWhileTheAppRunsIsDrawnWithItsProfile() throws Exception {
		gpx(new File(tracks(), "tour.gpx"));
		restart();
		// a track opened from the track list is the last track of a normal start
		trackMenu("Track öffnen");
		TestApp.tap("tour.gpx");
		waitForPanel("Höhenverlauf", true);
		foldPanels();
		TestApp.exit();
		// the normal start takes up the last track, its profile panel while the start screen is up
		app = TestApp.startApp();
		assertTrue(app.getTo().getUrl(), app.getTo().getUrl().endsWith("/tour.gpx"));
		assertSame(app.getTo(), NavBrowser.getCurrentMap(app).getRules());
		TestApp.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx(new File(TestApp.storage(), "Download/Zweite Runde.gpx")))));
		TestApp.settle();
		Track track = app.getTo();
		assertTrue(track.getUrl(), track.getUrl().endsWith("/Zweite Runde.gpx"));
		assertSame(track, NavBrowser.getCurrentMap(app).getRules());
		waitForPanel("Höhenverlauf", true);
	}

	/** Runs the panel layout's switch, which the app posts 60 ms ahead. */
	static void switchPanels() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		TestApp.settle();
	}

	/** Runs the panel layout's switches until the text is shown beside the map, or gone. */
	static void waitForPanel(String text, boolean shown) {
		FilesJobsTest.waitFor(() -> {
			switchPanels();
			return TestApp.screenTexts().contains(text) == shown;
		});
	}

	/** Taps the split button that folds the panels beside the map away. */
	static void foldPanels() {
		((OverlayPanel) GameMain.getDisplay().getScreen().contentView).controller.leftButton.getView().performClick();
		switchPanels();
	}

	@Test
	public void theStatisticsPanelShowsTheLiveFiguresOfARecording() throws Exception {
		gpsOn();
		fix(47.5, 800);
		trackMenu("Track aufzeichnen");
		for (int i = 1; i <= 4; i++) {
			fix(47.5 + i * 0.0003, 800 + 3 * i);
		}
		// a menu left open closes with the first fix after 16 s, and that fix counts as well
		TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
		Thread.sleep(17000);
		fix(47.5 + 5 * 0.0003, 815);
		assertFalse(TestApp.mapScreen().getMapView().isEnabled());
		// the statistics button of the map's tool bar
		Map3DJobsTest.toolbarButton(NavigationLayer2.statButton);
		assertTrue(TestApp.mapScreen().gestureHandler.isEnabled());
		StatisticStore statistics = MovementManager.getInstance();
		// a tile shows its figure and, above it in the same size, its short name
		Carousel pages = ReflectionHelpers.getField(TestApp.mapScreen().gestureHandler, "sliderLayer");
		List<Object[]> drawn = tileTexts(pages);
		Object[] name = drawn.stream().filter(t -> t[0].toString().trim().equals("Höhe")).findFirst().get();
		Object[] figure = drawn.get(drawn.indexOf(name) - 1);
		assertEquals(statistics.getStatistic(HeightStatistic.currentHeight).format(), figure[0]);
		assertEquals(figure[1], name[1]);
		assertTrue((int) name[2] + (int) name[1] <= (int) figure[2]);
		// the distance of the recording: 4 steps of 33 m since the start
		assertEquals("0.13", statistics.getStatistic(StatisticDistanceStart.slot).format());
		float speed = statistics.getStatistic(StatisticSpeed.slot).getFloatValue();
		assertTrue("km/h " + speed, speed >= 7 && speed <= 11);
		assertTrue(statistics.getStatistic(StatisticSpeedMax.slot).getFloatValue() >= speed);
		assertTrue(statistics.getStatistic(StatisticPace.slot).format().matches("[5-8]:[0-5][0-9]"));
		assertTrue(statistics.getStatistic(StatisticAltitudeGain.slot).getValue() > 0);
		assertEquals(statistics.getStatistic(StatisticAltitudeMax.slot).getValue(), statistics.getStatistic(HeightStatistic.currentHeight).getValue());
		assertTrue(statistics.getStatistic(StatisticElapsedTime.slot).format().matches("00:[0-5][0-9]"));

		// a swipe to the left turns to the next page of statistics
		assertEquals(0, pages.pageIndex);
		swipe((View) GameMain.getMainScreen(), pages.bounds.top + pages.bounds.height / 2, 250, 60);
		assertEquals(1, pages.pageIndex);

		// with automatic paging on, the pages turn by themselves after the set seconds
		PropertyManager.getInstance().setValue(GermanUiStrings.PageSwitchSpeedLabel, "1");
		PropertyManager.getInstance().setValue(GermanUiStrings.AutoPageSwitchLabel, "true");
		for (int i = 6; i < 12 && pages.pageIndex == 1; i++) {
			fix(47.5 + i * 0.0003, 800);
		}
		assertNotEquals(1, pages.pageIndex);
	}

	/** The texts the statistics tiles draw on their next drawing, in order: text, size and top. */
	private static List<Object[]> tileTexts(Carousel pages) {
		List<Object[]> drawn = new ArrayList<>();
		TestApp.screenTexts();
		BitmapImage strip = ReflectionHelpers.getField(pages, "cachedImage");
		strip.cachedCanvas = new CanvasPainter(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), 1, 1) {
			@Override
			public void drawText(String text, int x, int y, int anchor) {
				drawn.add(new Object[] { text, (int) getFont().getTextSize(), y });
			}

			@Override
			public void drawRotatedText(String text, int size, int x, int y, int angle) {
				drawn.add(new Object[] { text, size, y - size });
			}
		};
		pages.dirty = true;
		TestApp.screenTexts();
		return drawn;
	}

	/** Drags the pointer across the view at height y, the window drawn between moves as on a phone. */
	private static void swipe(View view, int y, int fromX, int toX) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 10; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, at[0] + fromX + (toX - fromX) * i / 10f, at[1] + y, 0));
			TestApp.settle(50);
		}
		TestApp.settle();
	}

	@Test
	public void aShortWalkHasItsElevationProfileAlongItsLength() throws Exception {
		// a walk of 180 m, shorter than the profile's finest grid (12 steps of 25 m)
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Runde</name><trkseg>");
		for (int i = 0; i < 5; i++) {
			gpx.append("<trkpt lat=\"" + (47.5 + i * 0.0004) + "\" lon=\"11.5\"><ele>" + (900 + 5 * i) + "</ele><time>2024-06-01T10:1" + i + ":00Z</time></trkpt>");
		}
		tracks().mkdirs();
		Files.write(new File(tracks(), "runde.gpx").toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes());
		trackMenu("Track öffnen");
		TestApp.tap("runde.gpx");
		waitForPanel("Höhenverlauf", true);
		foldPanels();
		trackMenu("Track Info");
		TestApp.tap("Höhenver.");
		// the distance axis counts the 25 m steps, not 0 at every line
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("0.0", "0.1", "0.2", "0.3")));
	}
}
