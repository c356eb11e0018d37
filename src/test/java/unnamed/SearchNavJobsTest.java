package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.FilesJobsTest.waitFor;

import android.content.Intent;
import android.view.View;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The search and navigation jobs from the app's start: place search offline and online, the
 * address of the map centre, coordinate entry, tour search, routes, waypoints and destinations.
 * The stand-in server answers with the names and tours written here; the map is the atlas "Alpen"
 * (47-48 N, 11-12 E), opened at its centre 47.5 N, 11.5 E.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchNavJobsTest {
	static final String WANK = "Wank+bRunde_1_2_800_12000_0_180_473000110500_1.trk";
	File data;
	StandInServer server;
	NavBrowser app;
	MenuBarPane bar;

	@Before
	public void startOnTheMap() throws Exception {
		data = Files.createTempDirectory("searchnav").toFile();
		Files.write(new File(data, "names.txt").toPath(), "Mittenwald;47.44;11.26;DE\nMurnau;47.68;11.20;DE\nGarmisch;47.49;11.09;DE\nJachenau;47.55;11.45;DE\n".getBytes());
		new File(data, "tours").mkdirs();
		tour(WANK, "(47.5,11.08,800)\n(47.6,11.2,1700)\n");
		tour("Kramer_1_3_1200_900_0_90_473200110300_1.trk", "(47.53,11.05,900)\n(47.55,11.06,1980)\n");
		server = TestApp.startMapServer(data);
		app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		bar = TestApp.mapScreen().getMapView();
	}

	@After
	public void stopServer() {
		TestApp.stopServer(server);
	}

	void tour(String name, String points) throws Exception {
		Files.write(new File(data, "tours/" + name).toPath(), ("[track]\n(47.5,11.05,0)\n(47.6,11.2,0)\n--start--\n" + points).getBytes());
	}

	void assertCentre(double latitude, double longitude) {
		// the map may still be moving there
		for (int i = 0; i < 10 && Math.abs(NavBrowser.getCurrentMap(app).getCenter().getLatitude() - latitude) > 2e-3; i++) {
			TestApp.settle(500);
		}
		Coordinate centre = NavBrowser.getCurrentMap(app).getCenter();
		assertEquals(centre.toString(), latitude, centre.getLatitude(), 2e-3);
		assertEquals(centre.toString(), longitude, centre.getLongitude(), 2e-3);
	}

	/** Opens the place search and searches the text in the directory of the given index. */
	BaseSearchForm searchPlace(String text, int directory) {
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Ortssuche");
		BaseSearchForm form = BaseSearchForm.getInstance();
		form.choiceList.setSelectedIndex(directory, true);
		((TextInputItem) form.getItem(0)).setValue(text);
		TestApp.tap("Suche");
		return form;
	}

	@Test
	public void placeFoundInAMapPackIndexAndOnlineOpensTheMapThere() throws Exception {
		// a map pack's name index: the index level 0.bin leads to the record block 1/1.bin
		File index = new File(TestApp.storage(), "navbr/db/orte");
		new File(index, "1").mkdirs();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(index, "0.bin")))) {
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0x04200000);
		}
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(index, "1/1.bin")))) {
			out.writeInt(-1);
			out.writeInt(3);
			for (String record : new String[] { "Krün;47.50;11.28", "Mittenwald;47.44;11.26", "Murnau;47.68;11.20" }) {
				out.writeUTF(record.substring(0, record.indexOf(';')));
				out.writeInt(record.indexOf(';') + 1 == 0 ? 0 : record.length() - record.indexOf(';') - 1);
				out.write(record.substring(record.indexOf(';') + 1).getBytes());
			}
			out.writeInt(-1);
		}
		// the place search opened again while its form is shown
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Ortssuche");
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Ortssuche");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Ortsname", "/orte", "/net")) && !TestApp.screenTexts().contains("Fehler"));
		searchPlace("m", 0);
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Ortsliste", "Mittenwald", "Murnau")));
		assertTrue(!TestApp.screenTexts().contains("Krün"));
		TestApp.tap("Mittenwald");
		assertCentre(47.44, 11.26);

		searchPlace("Mur", 1);
		TestApp.tap("Murnau");
		assertCentre(47.68, 11.20);
	}

	@Test
	public void addressOfTheMapCentreIsOfferedAsTrackName() throws Exception {
		// the settings of a new drawn track, as the track menu opens them
		app.getTrackMenu().openTrack(new Track(true, AppState.getInstance().readText("tracks") + "/neu.trk"), true);
		TrackJobsTest.switchPanels();
		TrackSettingsDialog settings = app.getTrackMenu().settingsPanel;
		TrackNameScreen name = (TrackNameScreen) settings.getItem(0);
		name.getOwner().handleEvent(name.backCommand, name);
		TestApp.settle();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Jachenau"));
		TestApp.tap("Jachenau");
		assertEquals("Jachenau", name.getValue2());
	}

	@Test
	public void enteredCoordinatesOpenTheMapThereAndAMalformedEntryIsRefused() {
		String before = NavBrowser.getCurrentMap(app).getCenter().toString();
		searchPlace("", 0);
		CoordinateInput form = (CoordinateInput) GameMain.getDisplay().getCurrent();
		ChoiceItem format = (ChoiceItem) form.getItem(0);
		format.setSelected(2, true);
		form.onEvent(format);
		assertEquals("DD.DDDDD", format.getItemText(format.getSelectedIndex()));
		((TextInputItem) form.getItem(1)).setValue("47.4x");
		((TextInputItem) form.getItem(2)).setValue("11.27");
		TestApp.tap("Ok");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().stream().anyMatch(t -> t.startsWith("0031 Ungültige Breite: 47.4x")));
		TestApp.tap("OK");
		assertSame(form, GameMain.getDisplay().getCurrent());
		assertEquals(before, NavBrowser.getCurrentMap(app).getCenter().toString());

		((TextInputItem) form.getItem(1)).setValue("47.41");
		TestApp.tap("Ok");
		assertCentre(47.41, 11.27);
	}

	@Test
	public void toursNearAPlaceAndByNameAreListedLoadedOntoTheMapAndAFailedDownloadRetried() throws Exception {
		// the result list shown as a dialog, as its view mode entry sets it (as a panel it is not shown yet)
		PropertyManager.getInstance().setValue("PROPERTY_VIEW_MODE" + GermanUiStrings.SearchResultTitle + " " + GermanUiStrings.WithNetworkLabel, "false");
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Tourensuche");
		SearchScreen form = (SearchScreen) GameMain.getDisplay().getCurrent();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Tourensuche", "Ortsname")));
		((TextInputItem) form.getItem(1)).setValue("Garmisch");
		TestApp.tap("Suche");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Wank Runde", "Kramer")));

		// the tour file is gone from the server when it is picked: the download fails, then is retried
		File wank = new File(data, "tours/" + WANK);
		byte[] file = Files.readAllBytes(wank.toPath());
		wank.delete();
		TestApp.tap("Wank Runde");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Neuen Versuch starten?"));
		Files.write(wank.toPath(), file);
		TestApp.tap("Ja");
		waitFor(() -> !TestApp.screenTexts().contains("Lade Tour..."));
		Track shown = NavBrowser.getActiveTrack(app);
		assertEquals("Wank Runde", shown.getShortName());
		assertEquals(2, shown.getPointCount());
		// navigating along it: away from it, the map shows the distance and direction to the track
		// point nearest the position (47.6 N, 11.2 E)
		NavBrowser.getCurrentMap(app).showLocation(ViewKind.settings, new Coordinate(47.3, 11.5, 0));
		waitFor(() -> TestApp.screenTexts().contains("Distanz: 40.3 km 326\u00B0"));

		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Tourensuche");
		form = (SearchScreen) GameMain.getDisplay().getCurrent();
		ChoiceItem mode = (ChoiceItem) form.getItem(0);
		mode.setSelected(2, true);
		form.onEvent(mode);
		((TextInputItem) form.getItem(1)).setValue("kram");
		TestApp.tap("Suche");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Kramer"));
		assertEquals(1, TrackSearchRequest.instance.getTrackCount());
	}

	@Test
	public void routeSearchedBetweenTappedPointsAndOnlineRouteReplacingALegWithUndo() throws Exception {
		// a new track drawn with routing on foot: its settings, as a new drawn track opens them
		Track drawn = new Track(true, AppState.getInstance().readText("tracks") + "/neu.trk");
		drawn.addPoint(NavBrowser.getCurrentMap(app).getCenter(), null, false);
		app.navigateToWith(drawn, false, BoolFlag.TRUE);
		app.getTrackMenu().openTrack(drawn, true);
		TrackJobsTest.switchPanels();
		CheckItem endPointsOnly = (CheckItem) app.getTrackMenu().settingsPanel.getItem(2);
		for (int i = 0; i < 2 && !endPointsOnly.isOn(); i++) {
			TestApp.tap("Nur Punkte am Ende anfügen"); // a first tap may only focus the form
		}
		TestApp.tap("Mit Routing");
		TrackPane pane = ((MapLayer2D) NavBrowser.getCurrentMap(app)).trackPane;
		assertSame(TravelMode.FOOT, pane.getMode());
		// the edit mode, as the map's "Track zeichnen" starts it (TrackJobsTest)
		pane.setEditing(true);
		View map = (View) GameMain.getMainScreen();
		TestApp.tapAt(map, map.getWidth() / 2f, map.getHeight() / 2f);
		NavBrowser.getCurrentMap(app).showLocation(ViewKind.settings, new Coordinate(47.45, 11.55, 0));
		TestApp.tapAt(map, map.getWidth() / 2f, map.getHeight() / 2f);
		assertEquals(3, drawn.getPointCount());
		assertTrue(drawn.getPoint(2) instanceof RouteSegment);
		assertEquals(47.45, drawn.getPoint(2).getLatitude(), 2e-3);
		app.getTrackMenu().openTrack(drawn, true);
		TestApp.tap("<");
		assertEquals(1, drawn.getPointCount());

		// the track menu's "Route suchen": a route through three tapped points, in the order
		// tapped (steps of 10 km and more count as jumps of a track read from its file)
		Coordinate centre = NavBrowser.getCurrentMap(app).getCenter();
		TestApp.openMenu(bar.getTrackButton());
		TestApp.tap("Route suchen");
		assertTrue(TestApp.screenTexts().contains("Ersten Punkt der Tour wählen."));
		TestApp.tapAt(map, map.getWidth() / 2f - 40, map.getHeight() / 2f - 30);
		TestApp.tapAt(map, map.getWidth() / 2f + 20, map.getHeight() / 2f + 30);
		TestApp.tapAt(map, map.getWidth() / 2f + 60, map.getHeight() / 2f - 30);
		TestApp.openMenu(bar.getMenuButton());
		TestApp.tap("Suchen");
		Track route = NavBrowser.getActiveTrack(app);
		assertEquals(3, route.getPointCount());
		// the first tap lies up and left of the centre, the second down and right of it, the third up and right of both
		assertTrue(route.getPoint(0).toString(), route.getPoint(0).getLatitude() > centre.getLatitude() && route.getPoint(0).getLongitude() < centre.getLongitude());
		assertTrue(route.getPoint(1).toString(), route.getPoint(1).getLatitude() < centre.getLatitude() && route.getPoint(1).getLongitude() > centre.getLongitude());
		assertTrue(route.getPoint(2).toString(), route.getPoint(2).getLatitude() > centre.getLatitude() && route.getPoint(2).getLongitude() > route.getPoint(1).getLongitude());
		// the menu bar is whole again
		TestApp.openMenu(bar.getTrackButton());
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Route suchen"));
	}

	@Test
	public void theBannerNamesTheWaypointOfAnOpenTrackAndNoneOfItsNamelessPoints() throws Exception {
		// a GPX with the waypoint "Hütte" and twelve nameless points north from the map's centre
		StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\"><wpt lat=\"47.53\" lon=\"11.52\">"
				+ "<time>2024-06-01T10:00:00Z</time><name>Hütte</name></wpt><trk><trkseg>");
		for (int i = 0; i < 12; i++) {
			gpx.append("<trkpt lat=\"" + (47.5 + i * 0.002) + "\" lon=\"11.5\"><ele>" + (900 + 20 * i) + "</ele></trkpt>");
		}
		File tracks = new File(TestApp.storage(), "navbr/tracks");
		tracks.mkdirs();
		Files.write(new File(tracks, "tour.gpx").toPath(), gpx.append("</trkseg></trk></gpx>").toString().getBytes());
		TestApp.openMenu(bar.getTrackButton());
		TestApp.tap("Track öffnen");
		TestApp.tap("tour.gpx");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Hütte"));
		assertNoNamelessBanner();
		// its profile beside the map folded away, the map dragged north along the track
		TrackJobsTest.waitForPanel("Höhenverlauf", true);
		TrackJobsTest.foldPanels();
		View map = (View) GameMain.getMainScreen();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		for (int i = 0; i < 2; i++) {
			MapJobsTest.drag(x, y - 6, x, y + 6);
			assertNoNamelessBanner();
		}
		assertEquals(47.52, NavBrowser.getCurrentMap(app).getCenter().getLatitude(), 0.005);
		// a route searched through three tapped points
		TestApp.openMenu(bar.getTrackButton());
		TestApp.tap("Route suchen");
		TestApp.tapAt(map, x - 40, y - 30);
		TestApp.tapAt(map, x + 20, y + 30);
		TestApp.tapAt(map, x + 60, y - 30);
		TestApp.openMenu(bar.getMenuButton());
		TestApp.tap("Suchen");
		assertEquals(3, NavBrowser.getActiveTrack(app).getPointCount());
		assertNoNamelessBanner();
	}

	/** The banner over the map shows no point without a name ("null", or "null (930m)" with a fix). */
	private static void assertNoNamelessBanner() {
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().stream().noneMatch(t -> t.startsWith("null")));
	}

	@Test
	public void waypointAddedListedByDistanceShownSetAsDestinationAndDeleted() throws Exception {
		addWaypoint("472630", "111600", "Hütte");
		addWaypoint("473000", "113000", "See");
		assertTrue(new File(TestApp.storage(), "navbr/pois/N4725E01125.trk").isFile());
		PoiListScreen list = waypoints();
		assertEquals("See (370m)", list.getItemLabel(0));
		assertEquals("Hütte (19.06km)", list.getItemLabel(1));

		subMenu(list, 0); // Löschen
		assertEquals(1, list.getItemCount());
		String tile = new String(Files.readAllBytes(new File(TestApp.storage(), "navbr/pois/N4725E01125.trk").toPath()), "ISO-8859-1");
		assertTrue(tile, tile.contains("Hütte") && !tile.contains("See"));

		subMenu(list, 1); // Anzeigen
		assertCentre(47.4417, 11.2667);
		// on the map, the waypoint at its centre is named in the map's banner
		TestApp.tap("Zurück");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Hütte"));

		subMenu(waypoints(), 2); // Als Zielpunkt
		assertEquals("Hütte", NavBrowser.getActiveTrack(app).getHighlight(0).getDisplayName());
		// the map's banner names the destination with its distance from the position
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Hütte (30m)"));
	}

	void addWaypoint(String latitude, String longitude, String name) {
		TestApp.openMenu(bar.getWpButton());
		TestApp.tap("Wegpunkt hinzufügen");
		CoordinateInput form = (CoordinateInput) GameMain.getDisplay().getCurrent();
		((TextInputItem) form.getItem(1)).setValue(latitude);
		((TextInputItem) form.getItem(2)).setValue(longitude);
		((TextInputItem) form.getItem(3)).setValue(name);
		TestApp.tap("Ok");
	}

	/** Opens the waypoint list from the waypoint menu. */
	PoiListScreen waypoints() {
		TestApp.openMenu(bar.getWpButton());
		TestApp.tap("Wegpunkt");
		return (PoiListScreen) GameMain.getInstance().currentScreen.getTopItem();
	}

	/** Opens the list's "Mehr..." menu with its soft key and fires the entry at the index with the keys. */
	static void subMenu(MenuList list, int entry) {
		list.onKeyPressed(-7);
		for (int i = 0; i < entry; i++) {
			list.onKeyPressed(-2);
		}
		list.onKeyPressed(-5);
		TestApp.settle();
	}

	@Test
	public void routeToAWaypointOpensInTheExternalMapsApp() {
		addWaypoint("472630", "111600", "Hütte");
		addWaypoint("473000", "113000", "See");
		PoiListScreen list = waypoints();
		// the second row, Hütte, picked with the arrow key
		list.onKeyPressed(-2);
		TestApp.settle();
		subMenu(list, 4); // Navigiere zu
		Intent maps = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertEquals("http://maps.google.com/maps?saddr=47.501,11.5046&daddr=47.4416,11.2666", maps.getDataString());
	}

	@Test
	public void tourSearchOnlineAfterAnOfflineSearchFromTheSameFormAsksTheServer() {
		PropertyManager.getInstance().setValue("PROPERTY_VIEW_MODE" + GermanUiStrings.SearchResultTitle + " " + GermanUiStrings.WithoutNetworkLabel, "false");
		PropertyManager.getInstance().setValue("PROPERTY_VIEW_MODE" + GermanUiStrings.SearchResultTitle + " " + GermanUiStrings.WithNetworkLabel, "false");
		TestApp.openMenu(bar.getSearchButton());
		TestApp.tap("Tourensuche");
		SearchScreen form = (SearchScreen) GameMain.getDisplay().getCurrent();
		((TextInputItem) form.getItem(1)).setValue("Garmisch");
		TestApp.tap("Lokal suchen (ohne Netz)");
		TestApp.tap("Suche");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Keine Treffer"));
		// back to the form, offline unticked again
		TestApp.tap("Zurück");
		assertSame(form, GameMain.getDisplay().getCurrent());
		TestApp.tap("Lokal suchen (ohne Netz)");
		TestApp.tap("Suche");
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().containsAll(Arrays.asList("Wank Runde", "Kramer")));
	}
}
