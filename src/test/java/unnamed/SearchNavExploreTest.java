package unnamed;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchNavExploreTest {
	static void p(String s) { System.out.println("### " + s + " :: " + TestApp.screenTexts() + " current=" + GameMain.getDisplay().getCurrent()); }
	StandInServer server;
	NavBrowser app;
	MenuBarPane bar;
	File data;

	@Before
	public void start() throws Exception {
		data = Files.createTempDirectory("sn").toFile();
		Files.write(new File(data, "names.txt").toPath(), "Mittenwald;47.44;11.26;DE\nMurnau;47.68;11.20;DE\nGarmisch;47.49;11.09;DE\n".getBytes());
		new File(data, "tours").mkdirs();
		Files.write(new File(data, "tours/Wank+bRunde_1_2_800_12000_0_180_473000110500_1.trk").toPath(), "[track]\n(47.5,11.08,0)\n(47.6,11.2,0)\n--start--\n(47.5,11.08,800)\n(47.6,11.2,1700)\n".getBytes());
		server = TestApp.startMapServer(data);
		app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		bar = TestApp.mapScreen().getMapView();
	}

	@After
	public void stop() { TestApp.stopServer(server); }

	@Test
	public void a_drawTrack() throws Exception {
		try {
			TestApp.openMenu(bar.getTrackButton());
			TestApp.tap("Track zeichnen");
			p("draw");
			TestApp.saveScreen(new File("/tmp/draw.png"));
		} catch (Throwable t) { t.printStackTrace(System.out); }
	}

	@Test
	public void b_waypoints() throws Exception {
		try {
			TestApp.openMenu(bar.getWpButton());
			TestApp.tap("Wegpunkt hinzufügen");
			p("add wp");
			TestApp.saveScreen(new File("/tmp/wp.png"));
			TestApp.tap("OK");
			p("after ok");
			System.out.println("pois " + new File(TestApp.storage(), "navbr/pois").list() + " start=" + NavBrowser.getActiveTrack(app) + " rec=" + app.getStart());
			TestApp.openMenu(bar.getWpButton());
			TestApp.tap("Wegpunkt");
			p("list");
		} catch (Throwable t) { t.printStackTrace(System.out); }
	}

	@Test
	public void c_tours() throws Exception {
		try {
			TestApp.openMenu(bar.getSearchButton());
			TestApp.tap("Tourensuche");
			p("tours");
			TestApp.saveScreen(new File("/tmp/tours.png"));
		} catch (Throwable t) { t.printStackTrace(System.out); }
	}
}
