package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

/**
 * The rules the search and navigation jobs rest on: coordinate entry in each format of the form,
 * the waypoint list's distance sort, the waypoint tile files, and the local tour search's filters
 * and sort orders, and the parsing of the geocoder's and the routing service's replies.
 */
@RunWith(NavBrowserTestRunner.class)
public class SearchNavRulesTest {
	File folder;

	/** A host whose folders lie in a temporary folder and whose map is centred on the given point. */
	void host(Coordinate centre) throws Exception {
		folder = Files.createTempDirectory("searchnav").toFile();
		MapController map = (MapController) Proxy.newProxyInstance(MapController.class.getClassLoader(), new Class[] { MapController.class },
				(proxy, m, args) -> m.getName().equals("getCenter") ? centre : null);
		AppState.instance = (AppHost) Proxy.newProxyInstance(AppHost.class.getClassLoader(), new Class[] { AppHost.class },
				(proxy, m, args) -> m.getName().equals("readText") ? "file://" + new File(folder, (String) args[0]).getAbsolutePath()
						: m.getName().equals("getMapView") ? map : m.getName().equals("getDataConnection") ? new DataConnection() : m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 0 : null);
	}

	@After
	public void dropHost() {
		AppState.instance = null;
	}

	@After
	public void dropFormat() {
		Coordinate.defaultFormat = 1;
	}

	/** A coordinate form with the position preset, opened in the given format (1..7) as set by the user. */
	static CoordinateInput form(Coordinate preset, int format) {
		Coordinate.defaultFormat = format;
		return new CoordinateInput("Punkt", preset, 0) {
			@Override
			public void onMenuAction(MenuItem2 item, Displayable screen) {
			}
		};
	}

	@Test
	public void coordinateFormReadsBackEachOfItsFormatsAndRefusesMalformedEntries() {
		TestApp.launch(null);
		Coordinate at = new Coordinate(46.95108, 7.43864, 0);
		double[] tolerance = { 1 / 3600.0, 2e-6, 1e-4, 1e-5, 2e-5, 2e-5, 2e-4 };
		for (int format = 1; format <= 7; format++) {
			CoordinateInput form = form(at, format);
			assertTrue(Coordinate.formatNames[format - 1], form.updatePosition());
			assertEquals(Coordinate.formatNames[format - 1], at.getLatitude(), form.updateButtons().getLatitude(), tolerance[format - 1]);
			assertEquals(Coordinate.formatNames[format - 1], at.getLongitude(), form.updateButtons().getLongitude(), tolerance[format - 1]);
		}
		// typed by hand: DD:MM:SS packed, DD:MM.MMMMM without its point, decimal without its point
		String[][] typed = { { "1", "472430", "111500" }, { "2", "472430", "111530" }, { "3", "47405", "11.25" } };
		double[][] read = { { 47 + 24 / 60.0 + 30 / 3600.0, 11.25 }, { 47 + 24.30 / 60, 11 + 15.30 / 60 }, { 47.405, 11.25 } };
		for (int i = 0; i < typed.length; i++) {
			CoordinateInput form = form(null, Integer.parseInt(typed[i][0]));
			((TextInputItem) form.getItem(1)).setValue(typed[i][1]);
			((TextInputItem) form.getItem(2)).setValue(typed[i][2]);
			assertTrue(typed[i][1], form.updatePosition());
			assertEquals(read[i][0], form.updateButtons().getLatitude(), 1e-5);
			assertEquals(read[i][1], form.updateButtons().getLongitude(), 1e-5);
		}
		// malformed: a point in DD:MM:SS, too few digits, letters in UTM, an empty field
		String[][] malformed = { { "1", "4724.30", "111500" }, { "1", "4724", "111500" }, { "5", "52x", "6700" }, { "3", "", "11.25" } };
		for (String[] entry : malformed) {
			CoordinateInput form = form(null, Integer.parseInt(entry[0]));
			((TextInputItem) form.getItem(1)).setValue(entry[1]);
			((TextInputItem) form.getItem(2)).setValue(entry[2]);
			assertFalse(entry[1], form.updatePosition());
			assertNull(form.updateButtons());
		}
	}

	@Test
	public void waypointListIsSortedByDistanceFromTheMapCentreAfterTheTrackStart() throws Exception {
		host(new Coordinate(47.0, 11.0, 0));
		ObjectVector points = new ObjectVector();
		points.addElement(new TrackPoint(new Coordinate(47.9, 11.0, 0), "Track-Start", null));
		points.addElement(new TrackPoint(new Coordinate(47.8, 11.0, 0), "Track-Ende", null));
		double[] km = { 30, 5, 70, 20, 60, 10, 50, 40 };
		for (double d : km) {
			points.addElement(new TrackPoint(new Coordinate(47.0 + d / 111.2, 11.0, 0), "P" + (int) d, null));
		}
		List<String> names = new ArrayList<>();
		for (TrackDistance entry : TrackDistance.buildSortedList(points, true)) {
			names.add(entry.point.getDisplayName());
		}
		assertEquals("[Track-Start, Track-Ende, P5, P10, P20, P30, P40, P50, P60, P70]", names.toString());
	}

	@Test
	public void waypointsAreSavedInQuarterDegreeTileFilesAndLoadAgain() throws Exception {
		host(null);
		assertEquals("N4875E01125.trk", PoiTileStore.tileName(48.9, 11.3));
		assertEquals("S1125W07700.trk", PoiTileStore.tileName(-11.3, -77.1));
		String pois = AppState.getInstance().readText("pois");
		new File(folder, "pois").mkdirs();
		PoiTileStore store = new PoiTileStore(pois);
		TrackPoint hut = new TrackPoint(new Coordinate(47.42, 11.27, 1200), "Hütte", null);
		TrackPoint lake = new TrackPoint(new Coordinate(47.45, 11.30, 900), "See", null);
		TrackPoint far = new TrackPoint(new Coordinate(47.80, 11.30, 900), "Fern", null);
		store.addWaypoint(hut);
		store.addWaypoint(lake);
		store.addWaypoint(far);
		assertTrue(new File(folder, "pois/N4725E01125.trk").isFile());
		assertTrue(new File(folder, "pois/N4775E01125.trk").isFile());

		ObjectVector near = new ObjectVector();
		assertTrue(new PoiTileStore(pois).loadPoisNear(new Coordinate(47.43, 11.28, 0), 10000, near));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < near.size(); i++) {
			names.add(((TrackPoint) near.elementAt(i)).getDisplayName());
		}
		assertEquals("[Hütte, See]", names.toString());

		assertTrue(store.removeWaypoint(hut));
		near = new ObjectVector();
		new PoiTileStore(pois).loadPoisNear(new Coordinate(47.43, 11.28, 0), 10000, near);
		assertEquals(1, near.size());
		assertEquals("See", ((TrackPoint) near.elementAt(0)).getDisplayName());
	}

	@Test
	public void localTourSearchFiltersByNameAreaTypeDifficultyAndDurationAndSorts() throws Exception {
		host(null);
		File tours = new File(folder, "touren");
		tours.mkdirs();
		String[] files = { "Wank+bRunde_1_2_800_12000_0_180_473000110500_1.pk", "Kramer_1_3_1200_900_0_90_473200110300_1.pk",
				"Eibsee_3_1_100_700_0_60_472700105900_1.pk", "Gro+sglockner_1_3_2000_3000_0_600_470400124100_1.pk" };
		for (String file : files) {
			Files.write(new File(tours, file).toPath(), new byte[0]);
		}
		TrackSearchRequest search = new TrackSearchRequest();
		search.location = "47.5,11.1";
		search.areaFilter = 50;
		search.sortOrder = 3;
		search.loadLocalTracks();
		assertEquals("Wank Runde Kramer Eibsee ", names(search));

		search.typeFilter = 1;
		search.durationFilter = 2;
		search.loadLocalTracks();
		assertEquals("Kramer ", names(search));

		search = new TrackSearchRequest();
		search.searchMode = 2;
		search.location = "GLOCK";
		search.sortOrder = 1;
		search.loadLocalTracks();
		assertEquals("Großglockner ", names(search));

		search.location = "e";
		search.experienceFilter = 2;
		search.loadLocalTracks();
		assertEquals("Eibsee Wank Runde ", names(search));
	}

	@Test
	public void geocoderReplyGivesTheAddressesWithALocationOfTheAskedCountries() {
		String reply = "<GeocodeResponse><status>OK</status>"
				+ "<result><formatted_address>Jachenau, Deutschland</formatted_address>"
				+ "<address_component><long_name>Bayern</long_name><short_name>BY</short_name><type>political</type></address_component>"
				+ "<address_component><long_name>Deutschland</long_name><short_name>DE</short_name><type>country</type></address_component>"
				+ "<geometry><location><lat>47.55</lat><lng>11.45</lng></location><viewport><southwest><lat>47.5</lat><lng>11.4</lng></southwest></viewport></geometry></result>"
				+ "<result><formatted_address>Scharnitz, Österreich</formatted_address>"
				+ "<address_component><long_name>Österreich</long_name><short_name>AT</short_name><type>country</type></address_component>"
				+ "<geometry><location><lat>47.39</lat><lng>11.26</lng></location></geometry></result>"
				+ "<result><formatted_address></formatted_address><geometry><location><lat>47.4</lat><lng>11.3</lng></location></geometry></result>"
				+ "</GeocodeResponse>";
		GeocodeResults results = new GeocodeResults();
		new GoogleGeocoder().parseResponse(new ByteArrayInputStream(reply.getBytes(java.nio.charset.StandardCharsets.UTF_8)), new String[] { "de" }, results);
		assertEquals(1, results.size());
		GeocodeResult jachenau = (GeocodeResult) results.elementAt(0);
		assertEquals("Jachenau, Deutschland", jachenau.getLabel());
		assertEquals("DE", jachenau.countryCode);
		assertEquals(47.55, jachenau.location.getLatitude(), 1e-6);
		assertEquals(11.45, jachenau.location.getLongitude(), 1e-6);

		results = new GeocodeResults();
		new GoogleGeocoder().parseResponse(new ByteArrayInputStream(reply.getBytes(java.nio.charset.StandardCharsets.UTF_8)), null, results);
		assertEquals("Scharnitz, Österreich", results.toGeocodeArray()[1].getLabel());
		assertEquals(2, results.size());
	}

	@Test
	public void routeReplyGivesTheRouteLineAndItsDirections() {
		String reply = "<gpx version=\"1.1\"><wpt lat=\"47.5\" lon=\"11.5\"/><wpt lat=\"47.45\" lon=\"11.55\"/>"
				+ "<rte><name>foot</name><rtept lat=\"47.5\" lon=\"11.5\"><name>1</name><desc>Geradeaus 6.73 km</desc></rtept>"
				+ "<rtept lat=\"47.45\" lon=\"11.55\"><name>2</name><desc>Ziel erreicht</desc></rtept></rte></gpx>";
		Track route = new Track(false, "file://route.trk");
		CloudmadeRouteBuilder.parseGpx(new ByteArrayInputStream(reply.getBytes()), route);
		assertEquals(2, route.getPointCount());
		assertEquals(47.45, route.getPoint(1).getLatitude(), 1e-6);
		assertEquals(11.55, route.getPoint(1).getLongitude(), 1e-6);
		assertEquals(2, route.getHighlightCount());
		assertEquals("1 - Geradeaus 6.73 km", route.getHighlight(0).getDisplayName());
		assertEquals("2 - Ziel erreicht", route.getHighlight(1).getDisplayName());
	}

	static String names(TrackSearchRequest search) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < search.getTrackCount(); i++) {
			names.append(search.getTrack(i).name).append(' ');
		}
		return names.toString();
	}
}
