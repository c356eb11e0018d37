package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H17ExploreTest {
	@Test
	public void explore() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Zustimmen");
		TestApp.tap("Alpen");
		File dir = new File(TestApp.storage(), "navbr/tracks");
		dir.mkdirs();
		Files.write(new File(dir, "b.trk").toPath(), "[track]\n(47.5,11.1,0)\n(47.6,11.2,0)\ndoc=info.html\n--start--\n(47.5,11.1,0)\n(47.6,11.2,0)\n".getBytes());
		Files.write(new File(dir, "info.html").toPath(), "<b>Tour</b><br>Aufstieg: meter:0HM<br>Länge: 0km<br><a href=\"zwei.html\">weiter</a>".getBytes());
		Files.write(new File(dir, "zwei.html").toPath(), "<b>Seite zwei</b>".getBytes());
		TestApp.openMenu(TestApp.mapScreen().getMapView().getTrackButton());
		TestApp.tap("Track öffnen");
		System.out.println("AFTER " + TestApp.screenTexts());
		TestApp.tap("b.trk");
		System.out.println("OPENED " + TestApp.screenTexts() + " dialog " + TestApp.dialog() + " track " + NavBrowser.getActiveTrack(app) + " current " + GameMain.getDisplay().getCurrent());
		System.out.println("META " + NavBrowser.getActiveTrack(app).getMetadata() + " doc " + TrackUtils.getDocLink(NavBrowser.getActiveTrack(app)));
		System.out.println("LOG " + new String(Files.readAllBytes(new File(TestApp.storage(), "navbr/navlog.txt").toPath())));
		System.out.println("HIST " + HistoryStore.instance.entries);
		} finally { TestApp.stopServer(server); }
	}
}
