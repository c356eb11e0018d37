package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import unnamed.Coordinate;
import unnamed.MapStyle;
import unnamed.PropertyManager;
import unnamed.ViewKind;

/** Exit through the main menu, and a restart that opens the last map at its last position. */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitRestoreTest {

	@Test
	public void exitSavesTheMapAndARestartRestoresIt() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			TestApp.install();
			NavBrowser app = TestApp.startApp();
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap("Karten");
			TestApp.tap("Alpen");
			MapStyle map = NavBrowser.getCurrentMap(app);
			map.showLocation(ViewKind.mapView, new Coordinate(47.8, 11.2, 0));
			TestApp.settle();
			Coordinate center = map.getCenter();

			TestApp.exit();
			assertTrue(app.isFinishing());
			assertTrue(PropertyManager.getInstance().getValue("last map").startsWith("@"));

			NavBrowser restarted = TestApp.startApp();
			MapStyle restored = NavBrowser.getCurrentMap(restarted);
			assertTrue(restored.isShowingMap());
			assertEquals("Alpen", restored.getMapDescriptor().mapNickName);
			// the position is stored to the second of arc
			assertEquals(center.getLatitude(), restored.getCenter().getLatitude(), 0.001);
			assertEquals(center.getLongitude(), restored.getCenter().getLongitude(), 0.001);
			assertEquals(map.getZoomLevel(), restored.getZoomLevel());
		}
		finally {
			TestApp.stopServer(server);
		}
	}
}
