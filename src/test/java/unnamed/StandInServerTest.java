package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

/**
 * The app's own server clients against the stand-in server (stubs/server): each reply is parsed by
 * the client class that asks for it, from a names file, a map folder and a tour folder made here.
 */
@RunWith(NavBrowserTestRunner.class)
public class StandInServerTest {
	static File data;
	static StandInServer server;

	@BeforeClass
	public static void start() throws Exception {
		data = Files.createTempDirectory("standin").toFile();
		write("names.txt", "Marienplatz;48.13743;11.57549;DE\nMünchner Freiheit;48.16184;11.58621;DE\nMühldorf;48.2470;12.5228;DE\nInnsbruck;47.26921;11.40410;AT\n");
		write("maps/256/maps/Alps/atlas.mf", "MapNickName=Alpen\nVersion=2\nmapType0=map\nmapName0=L1\n");
		write("maps/256/maps/Alps/L1/map.mf", "Version=3\nMapWidth=1024\nMapHeight=1024\nRefSection0=0,0,48.0,11.0,1024,0,48.0,12.0,1024,1024,47.0,12.0\n");
		write("maps/256/maps/Alps/L1/0_0/0_0/map_0_0.npg", "tile 0 0");
		write("maps/locationdb/bayern.pk", "names of Bavaria");
		write("tours/Wank+bRunde_1_2_800_12000_0_180_473000110500_1.trk", "[track]\n(47.5,11.08,0)\n(47.6,11.2,0)\n--start--\n(47.5,11.08,800)\n(47.6,11.2,1700)\n");
		write("tours/Zugspitze_2_3_2200_21000_0_600_472500105900_1.trk", "[track]\n(47.4,10.98,0)\n(47.42,10.99,0)\n--start--\n(47.4,10.98,1000)\n(47.42,10.99,2900)\n");
		new File(data, "app/touren").mkdirs();
		server = new StandInServer(0, data).useProperties();
	}

	/** Starts the app (its device info needs the context); its folders are those of a host made here. */
	@Before
	public void startApp() {
		TestApp.startApp();
		AppState.instance = TrackSearchPlugin.host = (AppHost) Proxy.newProxyInstance(AppHost.class.getClassLoader(), new Class[] { AppHost.class },
				(proxy, m, args) -> m.getName().equals("readText") ? "file:" + new File(data, "app/" + (args[0].equals("net") ? "navbr/net" : args[0])).getAbsolutePath()
						: m.getReturnType() == boolean.class ? (Object) false : m.getReturnType() == int.class ? (Object) 0 : null);
	}

	static void write(String path, String text) throws Exception {
		File file = new File(data, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stopApp() {
		AppState.instance = TrackSearchPlugin.host = null;
	}

	@AfterClass
	public static void stop() {
		server.properties().keySet().forEach(System::clearProperty);
		server.stop();
	}

	@Test
	public void geocoderAnswersTheNearestPlaceOfTheNamesFile() {
		NamedItem[] found = new GoogleGeocoder().findSegments(new Coordinate(48.138, 11.576, 0));
		assertEquals("Marienplatz", found[0].getLabel());
		assertEquals("DE", ((GeocodeResult) found[0]).countryCode);
		assertEquals(48.16184, ((GeocodeResult) found[1]).location.getLatitude(), 1e-5);
	}

	@Test
	public void routeIsTheStraightLegsBetweenThePoints() {
		Coordinate[] points = { new Coordinate(48.1, 11.5, 0), new Coordinate(48.2, 11.6, 0), new Coordinate(48.3, 11.5, 0) };
		Track route = new CloudmadeRouteBuilder().buildRoute(points, "de", TravelMode.FOOT);
		assertEquals(3, route.getPoints().size());
		assertEquals(48.2, ((TrackPoint) route.getPoints().elementAt(1)).getLatitude(), 1e-5);
		assertEquals(3, route.getHighlights().size());
	}

	@Test
	public void placeSearchAnswersTheNamesStartingWithTheText() throws Exception {
		Archive hits = new NetRecordStore().fetchRecords("Mü");
		ArchiveEntry first = hits.getMainEntry();
		assertEquals("Mühldorf", first.getName());
		assertEquals("48.2470;12.5228", new String(first.getData()));
		assertEquals("Münchner Freiheit", hits.getMainEntry().getName());
		assertTrue(!hits.hasMainEntry());
	}

	@Test
	public void tourSearchFindsAndDownloadsATour() throws Exception {
		TrackSearchRequest search = new TrackSearchRequest();
		search.searchMode = 0;
		search.location = new Coordinate(47.5, 11.1, 0).formatAs(3);
		search.areaFilter = 5;
		search.requestTracks();
		assertEquals(1, search.getTrackCount());
		Track2 tour = search.getTrack(0);
		assertEquals("Wank Runde", tour.name);
		TourDownloader download = new TourDownloader(tour);
		assertTrue(download.download());
		assertEquals(47.5, ((TrackPoint) download.track.getPoints().elementAt(0)).getLatitude(), 1e-5);
		assertTrue(new File(data, "app/touren/" + tour.fileName).isFile());
	}

	@Test
	public void mapListDescriptorsTilesAndLocationDatabasesComeFromTheMapFolder() throws Exception {
		MapLoader2.reset();
		NetMapDescriptors.reset();
		assertEquals(1, NetMapDescriptors.getInstance().getMapDescriptors().length);
		assertEquals("Alpen", NetMapDescriptors.getInstance().getAtlasDescriptors()[0].getObjectName());
		MapInfo[] maps = MapTileDownloader.getMaps(1);
		assertEquals("Alps", maps[0].mapPath);
		assertTrue(maps[0].matches(new Coordinate(47.5, 11.5, 0), new Coordinate(47.6, 11.6, 0)));
		String tile = MapTileDownloader.getMapsPath() + "/Alps/L1/0_0/0_0/map_";
		assertArrayEquals("tile 0 0".getBytes(), MapLoader2.getInstance().loadTile(tile + "0_0.npg", null, 0, null));
		assertNull(MapLoader2.getInstance().loadTile(tile + "1_0.npg", null, 0, null));
		assertTrue(MapLoader2.hasMarkerFile(tile + "1_0.npg"));
		DownloadItem[] items = new LocationDbSource("Orte").getItems();
		assertEquals("bayern", items[0].getName());
		items[0].download(null);
		assertTrue(new File(data, "app/navbr/net/locationdb/bayern.pk").isFile());
	}

	@Test
	public void nmsPositionPostedOverHttpIsKeptAndHandedOut() throws Exception {
		SmsSession session = new SmsSession(null, null) {
		};
		NmsMessage sent = new NmsMessage(2, null, server.url() + "/nms/live", "unterwegs", new Coordinate(47.42, 10.98, 0));
		assertEquals(0, session.sendMessage(sent));
		String handedOut = new String(new URL(server.url() + "/nms/live").openStream().readAllBytes(), StandardCharsets.UTF_8);
		NmsMessage kept = new NmsMessage(handedOut.trim());
		assertEquals("unterwegs", kept.getMessage());
		assertEquals(47.42, kept.location.getLatitude(), 1e-5);
	}

	@Test
	public void licenceServerRefuses() throws Exception {
		String request = "<request command=\"lic.create.step\"><properties><property name=\"contentid\" value=\"4711\"/></properties></request>";
		LicenseDocument reply = new LicenseDocument(new ByteArrayInputStream(new LicenseHttpClient().fetch(request).getBytes()));
		assertEquals(1, reply.getDialogCount());
		assertNotNull(reply.getParams().get("error"));
		assertEquals("true", reply.getParams().get("last"));
	}

	@Test
	public void usageCounterPingIsCounted() {
		int before = server.counter.count("count");
		new UsageCounter(null).run();
		assertEquals(before + 1, server.counter.count("count"));
	}
}
