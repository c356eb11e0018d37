package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The map jobs from the app's start: an offline atlas in the app's map folder opened from the map
 * list and drawn, panned and zoomed through its levels; the map list; online maps from the
 * stand-in server.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapJobsTest {
	/** Tile colours top left, top right, bottom left, bottom right. */
	static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };

	/**
	 * The atlas "Testkarte" in the app's map folder (navbr/maps/test): levels 1:50000 (t2, 1024
	 * pixels) and 1:100000 (t1, 512 pixels) of 47.5-48 N, 11-11.5 E, the most detailed first, each
	 * of 2 x 2 tiles map_x_y.npg in the folder its MapPath names.
	 */
	static void offlineAtlas() throws Exception {
		File atlas = new File(TestApp.storage(), "navbr/maps/test");
		write(new File(atlas, "atlas.mf"), "MapNickName=Testkarte\nVersion=2\nmapType0=1:50000\nmapName0=t2\nmapType1=1:100000\nmapName1=t1\n".getBytes());
		for (int level = 1; level <= 2; level++) {
			int size = 512 * level, tile = size / 2;
			write(new File(atlas, "t" + level + "/map.mf"), ("Version=3\nMapWidth=" + size + "\nMapHeight=" + size + "\nRefSection0=0,0,48.0,11.0," + size
					+ ",0,48.0,11.5," + size + "," + size + ",47.5,11.5\nMapName=t" + level + "\nMapPrefix=map\nMapPath=tiles\nTiledColumns=2\nTiledRows=2\n"
					+ "TiledWidth=" + tile + "\nTiledHeight=" + tile + "\n").getBytes());
			for (int i = 0; i < 4; i++) {
				write(new File(atlas, "t" + level + "/tiles/map_" + i % 2 + "_" + i / 2 + ".npg"), MapRulesTest.png(COLORS[i], tile));
			}
		}
	}

	static void write(File file, byte[] data) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/** The map screen as drawn. */
	static Bitmap screen() {
		View view = (View) GameMain.getMainScreen();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colours a quarter of the way in from each corner of the screen. */
	static int[] quadrants(Bitmap screen) {
		int w = screen.getWidth(), h = screen.getHeight();
		return new int[] { screen.getPixel(w / 4, h / 4), screen.getPixel(3 * w / 4, h / 4), screen.getPixel(w / 4, 3 * h / 4), screen.getPixel(3 * w / 4, 3 * h / 4) };
	}

	static MapBundle atlasShown(NavBrowser app) {
		return (MapBundle) NavBrowser.getCurrentMap(app).getMapDescriptor();
	}

	/** Drags a finger over the map screen from x0, y0 to x1, y1 (in its own coordinates). */
	static void drag(float x0, float y0, float x1, float y1) {
		View view = (View) GameMain.getMainScreen(), root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 + at[0], y0 + at[1], 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, x0 + at[0] + (x1 - x0) * i / 10, y0 + at[1] + (y1 - y0) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x1 + at[0], y1 + at[1], 0));
		TestApp.settle();
	}

	static NavBrowser openOfflineAtlas() throws Exception {
		offlineAtlas();
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		// the first run shows the map list
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Karten", "Testkarte")));
		TestApp.tap("Testkarte");
		return app;
	}

	@Test
	public void offlineMapIsDrawnWithItsTilesPositionCrossScaleBarAndZoomLevel() throws Exception {
		NavBrowser app = openOfflineAtlas();
		MapStyle map = NavBrowser.getCurrentMap(app);
		assertTrue(map.isShowingMap());
		// the least detailed level, centred on the map's middle, where its four tiles meet
		assertEquals("1:100000", atlasShown(app).getCurrentMapType());
		assertEquals(1, map.getZoomLevel());
		assertEquals(47.75, map.getCenter().getLatitude(), 0.01);
		assertEquals(11.25, map.getCenter().getLongitude(), 0.01);
		Bitmap screen = screen();
		assertEquals(Arrays.toString(COLORS), Arrays.toString(quadrants(screen)));
		int middle = screen.getPixel(screen.getWidth() / 2, screen.getHeight() / 2);
		assertFalse("the position cross is drawn in the middle", Arrays.asList(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE).contains(middle));
		Object scaleBar = ReflectionHelpers.getField(NavBrowser.getMapController(app), "scaleHandler");
		assertEquals("9km", ReflectionHelpers.getField(scaleBar, "label"));

		// closed and shown again from the map menu
		TestApp.openMenu(TestApp.mapScreen().getMapView().getSaveButton());
		TestApp.tap("Schließe Karte");
		assertFalse(map.isShowingMap());
		TestApp.openMenu(TestApp.mapScreen().getMapView().getSaveButton());
		TestApp.tap("Karte zeigen");
		assertTrue(map.isShowingMap());
		assertEquals(Arrays.toString(COLORS), Arrays.toString(quadrants(screen())));
	}

	/** The level of the atlas shown, once it is the one expected or after 5 s. */
	static String level(NavBrowser app, String expected) throws InterruptedException {
		for (int i = 0; i < 50 && !expected.equals(atlasShown(app).getCurrentMapType()); i++) {
			Thread.sleep(100);
			TestApp.settle(100);
		}
		return atlasShown(app).getCurrentMapType();
	}

	/** True once the four quadrants of the map screen show tiles, within 5 s. */
	static boolean tilesShown() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			if (Arrays.stream(quadrants(screen())).allMatch(c -> Arrays.stream(COLORS).anyMatch(t -> t == c))) {
				return true;
			}
			Thread.sleep(100);
			TestApp.settle(100);
		}
		return false;
	}

	/** Two fingers in the middle of the map screen, from d0 to d1 pixels apart. */
	static void pinch(float d0, float d1) {
		View view = (View) GameMain.getMainScreen(), root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = view.getWidth() / 2f + at[0], y = view.getHeight() / 2f + at[1];
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x, y, d0, 1));
		root.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | second, x, y, d0, 2));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			root.dispatchTouchEvent(fingers(t, t + 10 + 30 * i, MotionEvent.ACTION_MOVE, x, y, d0 + (d1 - d0) * i / 10, 2));
		}
		root.dispatchTouchEvent(fingers(t, t + 400, MotionEvent.ACTION_POINTER_UP | second, x, y, d1, 2));
		root.dispatchTouchEvent(fingers(t, t + 420, MotionEvent.ACTION_UP, x, y, d1, 1));
		TestApp.settle();
	}

	static MotionEvent fingers(long down, long t, int action, float x, float y, float apart, int count) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = x + (i == 0 ? -apart : apart) / 2;
			at[i].y = y;
			at[i].pressure = 1;
		}
		return MotionEvent.obtain(down, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	@Test
	public void mapIsZoomedThroughTheAtlasLevelsPannedByDragAndKeysAndItsLevelRestored() throws Exception {
		// an installed app on a phone with a multi-touch screen
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		offlineAtlas();
		TestApp.install();
		NavBrowser app = TestApp.startApp();
		openMapList();
		TestApp.tap("Testkarte");
		MapLayer2D map = (MapLayer2D) NavBrowser.getCurrentMap(app);
		// a tap on the right half of the scale bar opens the more detailed level, on its left half the less detailed one
		View view = (View) GameMain.getMainScreen();
		TestApp.tapAt(view, view.getWidth() / 2 + 20, view.getHeight() - 12);
		assertEquals("1:50000", level(app, "1:50000"));

		int[] before = map.getProjection().toXyPoint(map.getCenter());
		drag(200, 250, 100, 150);
		int[] after = map.getProjection().toXyPoint(map.getCenter());
		assertEquals(100, after[0] - before[0], 10);
		assertEquals(100, after[1] - before[1], 10);
		// the blocks that came into view are loaded and drawn
		assertTrue(Arrays.toString(quadrants(screen())), tilesShown());

		app.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		app.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		TestApp.settle();
		assertTrue(map.getProjection().toXyPoint(map.getCenter())[1] > after[1]);
		assertEquals(after[0], map.getProjection().toXyPoint(map.getCenter())[0]);
		assertTrue(Arrays.toString(quadrants(screen())), tilesShown());

		TestApp.tapAt(view, view.getWidth() / 2 - 20, view.getHeight() - 12);
		assertEquals("1:100000", level(app, "1:100000"));
		assertEquals(47.75 - 0.05, map.getCenter().getLatitude(), 0.02);
		assertEquals(11.25 + 0.05, map.getCenter().getLongitude(), 0.02);

		// two fingers spread apart open the more detailed level, pinched together the less detailed one
		pinch(60, 85);
		assertEquals("1:50000", level(app, "1:50000"));
		pinch(85, 60);
		assertEquals("1:100000", level(app, "1:100000"));

		// far from the first view the blocks are loaded too
		TestApp.tapAt(view, view.getWidth() / 2 + 20, view.getHeight() - 12);
		assertEquals("1:50000", level(app, "1:50000"));
		drag(250, 350, 50, 50);
		assertTrue(Arrays.toString(quadrants(screen())), tilesShown());

		// the level shown at the exit comes back at the next start
		TestApp.exit();
		NavBrowser restarted = TestApp.startApp();
		assertEquals("1:50000", level(restarted, "1:50000"));
	}

	@Test
	public void mapOneStepPastTheMostDetailedLevelIsDrawnTwiceAsLargeAboutTheCentreItReports() throws Exception {
		NavBrowser app = openOfflineAtlas();
		MapLayer2D map = (MapLayer2D) NavBrowser.getCurrentMap(app);
		View view = (View) GameMain.getMainScreen();
		TestApp.tapAt(view, view.getWidth() / 2 + 20, view.getHeight() - 12);
		assertEquals("1:50000", level(app, "1:50000"));
		drag(200, 250, 160, 210);
		// one more tap on the right half of the scale bar shows the most detailed level twice as large
		TestApp.tapAt(view, view.getWidth() / 2 + 20, view.getHeight() - 12);
		for (int i = 0; i < 50 && map.getZoomLevel() != 2; i++) {
			Thread.sleep(100);
			TestApp.settle(100);
		}
		assertEquals(2, map.getZoomLevel());
		assertTrue(tilesShown());
		// the four tiles meet at the map's middle, twice as far from the screen's middle as from the centre reported
		int[] centre = map.getProjection().toXyPoint(map.getCenter());
		Bitmap screen = screen();
		int x = screen.getWidth() / 2 + 2 * (512 - centre[0]), y = screen.getHeight() / 2 + 2 * (512 - centre[1]);
		assertEquals(Arrays.toString(COLORS), Arrays.toString(new int[] { screen.getPixel(x - 4, y - 4), screen.getPixel(x + 4, y - 4), screen.getPixel(x - 4, y + 4), screen.getPixel(x + 4, y + 4) }));
	}

	/**
	 * The stand-in map server with the online atlas "Alpen" (Alps): one level, 2048 pixels of
	 * 47.5-48 N, 11-11.5 E in 8 x 8 tiles beside its map.mf, coloured by column and row; and the
	 * location database "bayern".
	 */
	static StandInServer onlineMapServer() throws Exception {
		return onlineMapServer("Alpen");
	}

	static StandInServer onlineMapServer(String name) throws Exception {
		File data = Files.createTempDirectory("maps").toFile(), atlas = new File(data, "maps/256/maps/Alps");
		write(new File(atlas, "atlas.mf"), ("MapNickName=" + name + "\nVersion=2\nmapType0=1:50000\nmapName0=L1\n").getBytes());
		write(new File(atlas, "L1/map.mf"), ("Version=3\nMapWidth=2048\nMapHeight=2048\nRefSection0=0,0,48.0,11.0,2048,0,48.0,11.5,2048,2048,47.5,11.5\n"
				+ "MapName=L1\nMapPrefix=map\nMapPath=.\nTiledColumns=8\nTiledRows=8\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		for (int i = 0; i < 64; i++) {
			write(new File(atlas, "L1/map_" + i % 8 + "_" + i / 8 + ".npg"), MapRulesTest.png(COLORS[i % 2 + 2 * (i / 8 % 2)], 256));
		}
		write(new File(data, "maps/locationdb/bayern.pk"), "places of Bavaria".getBytes());
		return new StandInServer(0, data).useProperties();
	}

	static boolean waitFor(File file) throws InterruptedException {
		for (int i = 0; i < 100 && !file.isFile(); i++) {
			Thread.sleep(100);
			TestApp.settle(200);
		}
		return file.isFile();
	}

	@Test
	public void onlineMapIsListedDrawnFromTheServerAndKeptAlongATrackAndLocationDatabasesDownloaded() throws Exception {
		StandInServer server = onlineMapServer();
		try {
			StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Tour</name><trkseg>");
			for (int i = 0; i <= 10; i++) {
				gpx.append("<trkpt lat=\"" + (47.6 + i * 0.03) + "\" lon=\"" + (11.1 + i * 0.03) + "\"/>");
			}
			write(new File(TestApp.storage(), "navbr/tracks/tour.gpx"), gpx.append("</trkseg></trk></gpx>").toString().getBytes());
			TestApp.startApp();
			TestApp.tap("Zustimmen");
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Alpen"));
			TestApp.tap("Alpen");
			// the middle tiles (3 and 4) come from the server and are kept in the app's net folder
			String drawn = Arrays.toString(new int[] { Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED });
			for (int i = 0; i < 20 && !drawn.equals(Arrays.toString(quadrants(screen()))); i++) {
				TestApp.settle(500);
			}
			assertEquals(drawn, Arrays.toString(quadrants(screen())));
			File tiles = new File(TestApp.storage(), "navbr/net/256/maps/Alps/L1");
			assertTrue(new File(tiles, "map_3_3.npg").isFile());
			assertFalse(new File(tiles, "map_1_6.npg").isFile());

			// the maps along the track from tile 1, 6 to tile 6, 1 are saved for offline use
			TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
			TestApp.tap("Track öffnen");
			TestApp.tap("tour.gpx");
			TrackJobsTest.waitForPanel("Höhenverlauf", true);
			TestApp.openMenu(TestApp.mapScreen().getMapView().getSaveButton());
			TestApp.tap("Karten Einstellungen");
			TestApp.tap("Ja");
			assertTrue(waitFor(new File(tiles, "map_1_6.npg")));
			assertTrue(waitFor(new File(tiles, "map_6_1.npg")));

			// location databases, from the map list's options
			openMapList();
			TestApp.tap("Optionen");
			TestApp.tap("Ortsdaten speichern");
			TestApp.tap("bayern");
			TestApp.tap("Download");
			assertTrue(waitFor(new File(TestApp.storage(), "navbr/net/locationdb/bayern.pk")));
			FilesJobsTest.waitFor(() -> ShadowToast.getTextOfLatestToast().contains(GermanUiStrings.DownloadSuccessMessage));
			int toasts = ShadowToast.shownToastCount();
			// a download that fails, the server gone, is told as such and not as a success
			openMapList();
			TestApp.tap("Optionen");
			TestApp.tap("Ortsdaten speichern");
			TestApp.tap("bayern");
			server.stop();
			TestApp.tap("Download");
			FilesJobsTest.waitFor(() -> TestApp.screenTexts().contains("Fehler"));
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().stream().anyMatch(t -> t.startsWith(GermanUiStrings.DownloadNetworkOrSpaceError)));
			assertEquals(toasts, ShadowToast.shownToastCount());
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void areaOfAnOnlineMapIsSavedFromTheMapList() throws Exception {
		StandInServer server = onlineMapServer("OpenStreetMap");
		try {
			TestApp.startApp();
			TestApp.tap("Zustimmen");
			longPress("OpenStreetMap");
			TestApp.tap("Karte speichern:Bereich");
			// the map opens to choose the area, its prompts telling what to do: a corner at the
			// top left, the map moved up and left, the other corner at the bottom right
			assertShown(GermanUiStrings.FirstAreaPointPrompt);
			View map = (View) GameMain.getMainScreen();
			TestApp.tapAt(map, 20, 40);
			assertShown(GermanUiStrings.SecondAreaPointPrompt);
			for (int i = 0; i < 3; i++) {
				drag(300, 200, 20, 200);
			}
			for (int i = 0; i < 2; i++) {
				drag(160, 340, 160, 20);
			}
			TestApp.tapAt(map, map.getWidth() - 20, map.getHeight() - 60);
			assertShown(GermanUiStrings.ChangePointsOrSaveMessage);
			File tiles = new File(TestApp.storage(), "navbr/net/256/maps/Alps/L1");
			List<String> shown = Arrays.asList(tiles.list());
			MenuBarPane bar = TestApp.mapScreen().getMapView();
			TestApp.openMenu(bar.findItemById(bar.getSelectedId()));
			TestApp.tap("Speichern");
			TestApp.tap("Karten laden");
			// the tiles of the area that the map has not shown are saved too
			for (int i = 0; i < 100 && !TestApp.screenTexts().contains(GermanUiStrings.DownloadSummaryLabel); i++) {
				Thread.sleep(100);
				TestApp.settle(100);
			}
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains(GermanUiStrings.DownloadSummaryLabel));
			assertTrue(Arrays.stream(tiles.list()).anyMatch(name -> !shown.contains(name)));
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	@Test
	public void onlineMapOpenedFromMenuKartenIsDrawnFromTheServerAndItsAreaSaved() throws Exception {
		StandInServer server = onlineMapServer("OpenStreetMap");
		try {
			TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("OpenStreetMap");
			// the map list that Menu > Karten reads back lists the map as online and opens it from the server
			openMapList();
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().stream().anyMatch(t -> t.contains(GermanUiStrings.OnlineMapSuffix)));
			TestApp.tap("OpenStreetMap");
			assertEquals(Arrays.toString(new int[] { Color.YELLOW, Color.BLUE, Color.GREEN, Color.RED }), Arrays.toString(quadrants(screen())));

			// its row saves an area
			openMapList();
			longPress("OpenStreetMap");
			TestApp.tap("Karte speichern:Bereich");
			View map = (View) GameMain.getMainScreen();
			TestApp.tapAt(map, 20, 40);
			TestApp.tapAt(map, map.getWidth() - 20, map.getHeight() - 60);
			MenuBarPane bar = TestApp.mapScreen().getMapView();
			TestApp.openMenu(bar.findItemById(bar.getSelectedId()));
			TestApp.tap("Speichern");
			// with a row for its level, whose tiles are saved
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("1:50000 (< 1.0MB)"));
			File tiles = new File(TestApp.storage(), "navbr/net/256/maps/Alps/L1");
			Arrays.stream(tiles.listFiles()).forEach(File::delete);
			TestApp.tap("Karten laden");
			for (int i = 0; i < 100 && !TestApp.screenTexts().contains(GermanUiStrings.DownloadSummaryLabel); i++) {
				Thread.sleep(100);
				TestApp.settle(100);
			}
			assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains(GermanUiStrings.DownloadSummaryLabel));
			assertTrue(tiles.list().length > 0);
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	static void assertShown(String text) {
		String shown = String.join(" ", TestApp.screenTexts());
		assertTrue(shown, shown.contains(text));
	}

	/** A second offline atlas, "Nordkarte" (53.5-54 N, 10-10.5 E), in navbr/maps/nord. */
	static void northAtlas(String folder, String name) throws Exception {
		File atlas = new File(TestApp.storage(), "navbr/maps/" + folder);
		write(new File(atlas, "atlas.mf"), ("MapNickName=" + name + "\nVersion=2\nmapType0=1:100000\nmapName0=" + folder + "1\n").getBytes());
		write(new File(atlas, folder + "1/map.mf"), ("Version=3\nMapWidth=512\nMapHeight=512\nRefSection0=0,0,54.0,10.0,512,0,54.0,10.5,512,512,53.5,10.5\n"
				+ "MapName=n1\nMapPrefix=map\nMapPath=.\nTiledColumns=2\nTiledRows=2\nTiledWidth=256\nTiledHeight=256\n").getBytes());
	}

	/** The entry of the shown map list with that text. */
	static MenuItem3 entry(String text) {
		for (Object item : ((MapsScreen) GameMain.getDisplay().getCurrent()).groupAdapter.items) {
			if (((MenuItem3) item).name.equals(text)) {
				return (MenuItem3) item;
			}
		}
		throw new AssertionError(text + " not in " + TestApp.screenTexts());
	}

	/** Long-presses the row of the list on screen that shows the text: its menu opens. */
	static void longPress(String text) {
		View row = find(TestApp.dialog().getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof AdapterView)) {
			row = (View) row.getParent();
		}
		row.performLongClick();
		TestApp.settle();
	}

	static View find(View view, String text) {
		return find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	static <T extends View> T find(View view, Class<T> type) {
		return type.cast(find(view, type::isInstance));
	}

	static View find(View view, Predicate<View> wanted) {
		if (wanted.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void openMapList() {
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Karten");
	}

	/** Each image is there and no two are alike; the first is the fallback image of a missing icon. */
	static void assertDistinct(Bitmap... images) {
		for (int i = 0; i < images.length; i++) {
			for (int j = i + 1; j < images.length; j++) {
				assertTrue(i + " and " + j + " alike or missing", images[i] != null && images[j] != null && !images[i].sameAs(images[j]));
			}
		}
	}

	/** The last image that the map screen draws over the middle of the button. */
	static Bitmap drawnAt(MemberInfo button) {
		float x = (button.bounds.left + button.bounds.right) / 2f, y = (button.bounds.top + button.bounds.bottom) / 2f;
		View view = (View) GameMain.getMainScreen();
		Bitmap[] drawn = new Bitmap[1];
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, android.graphics.Paint paint) {
				if (left <= x && x < left + bitmap.getWidth() && top <= y && y < top + bitmap.getHeight()) {
					drawn[0] = bitmap;
				}
				super.drawBitmap(bitmap, left, top, paint);
			}
		});
		return drawn[0];
	}

	/** On a small phone (240 x 320 pixels) the icons come from the ldpi folder. */
	@Test
	@org.robolectric.annotation.Config(qualifiers = "w320dp-h426dp-ldpi")
	public void toolBarShowsTheStatisticsAnd3DButtonsEachWithItsOwnIcon() throws Exception {
		openOfflineAtlas();
		// the tool bar opens at the top right
		View view = (View) GameMain.getMainScreen();
		TestApp.tapAt(view, view.getWidth() - 12, 12);
		assertDistinct(IconLoader.loadIcon("dot.png").bitmap, drawnAt(NavigationLayer2.statButton), drawnAt(NavigationLayer2.button3d));
	}

	@Test
	public void mapListMarksTheMapsAtTheMapCentreGroupsDeletesAndRefreshes() throws Exception {
		northAtlas("nord", "Nordkarte");
		write(new File(TestApp.storage(), "navbr/maps/zweit/atlas.mf"), "MapNickName=Zweitkarte\nVersion=2\nmapType0=1:100000\nmapName0=z1\n".getBytes());
		write(new File(TestApp.storage(), "navbr/maps/zweit/z1/map.mf"), ("Version=3\nMapWidth=512\nMapHeight=512\nRefSection0=0,0,48.0,11.0,512,0,48.0,11.5,512,512,47.5,11.5\n"
				+ "MapName=z1\nMapPrefix=map\nMapPath=.\nTiledColumns=2\nTiledRows=2\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		NavBrowser app = openOfflineAtlas();
		openMapList();
		// the open map, another map that covers the map's centre and one that does not each show their own icon
		assertDistinct(IconLoader.loadIcon("dot.png").bitmap, entry("Testkarte").target.bitmap, entry("Zweitkarte").target.bitmap, entry("Nordkarte").target.bitmap);

		// grouped, the map is listed under its group and opened from there
		longPress("Nordkarte");
		TestApp.tap("Zu Gruppe hinzufügen");
		find(TestApp.dialog().getWindow().getDecorView(), EditText.class).setText("Norden");
		TestApp.tap("OK");
		assertFalse(TestApp.screenTexts().contains("Nordkarte"));
		TestApp.tap("Norden");
		TestApp.tap("Nordkarte");
		assertEquals("Nordkarte", NavBrowser.getCurrentMap(app).getMapDescriptor().getObjectName());

		// deleted, the map's folder is gone and so is its entry
		openMapList();
		longPress("Testkarte");
		TestApp.tap("Karte löschen");
		assertFalse(new File(TestApp.storage(), "navbr/maps/test").exists());
		openMapList();
		assertFalse(TestApp.screenTexts().contains("Testkarte"));

		// refreshed, the list shows a map added since
		northAtlas("sued", "Südkarte");
		TestApp.tap("Optionen");
		TestApp.tap("Aktualisieren");
		TestApp.closeDialogs();
		openMapList();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Südkarte"));
	}

	@Test
	public void anAtlasInAFolderNamedWithCapitalsIsListedAndDrawn() throws Exception {
		offlineAtlas();
		File folder = new File(TestApp.storage(), "navbr/maps/test");
		assertTrue(folder.renameTo(new File(folder.getParentFile(), "Test")));
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Testkarte"));
		TestApp.tap("Testkarte");
		assertTrue(NavBrowser.getCurrentMap(app).isShowingMap());
		assertEquals(Arrays.toString(COLORS), Arrays.toString(quadrants(screen())));
	}
}
