package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import unnamed.MenuBarPane;

/** The menus NavBrowser puts on the map screen, each entry opening its screen. */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainMenuTest {

	@Test
	public void mainMenuEntriesOpenTheirScreens() {
		TestApp.firstRun();
		String[][] entries = { { "Karten", "Karten" }, { "Gps", "Gps Management" }, { "Einstellungen", "Allgemein" }, { "Hilfe", "Version Info" } };
		for (String[] entry : entries) {
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap(entry[0]);
			assertTrue(entry[0] + ": " + TestApp.screenTexts(), TestApp.screenTexts().contains(entry[1]));
			TestApp.tap("Zurück");
			assertTrue(entry[0] + " closed: " + TestApp.screenTexts(), TestApp.dialog() == null && TestApp.mapScreen() != null);
		}
	}

	@Test
	public void searchDestinationTrackAndMapMenus() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			assertTrue(NavBrowser.getCurrentMap(app).isShowingMap());
			MenuBarPane bar = TestApp.mapScreen().getMapView();

			assertTrue(TestApp.labels(TestApp.openMenu(bar.getSearchButton())).contains("Ortssuche"));
			TestApp.tap("Ortssuche");
			assertTrue(TestApp.screenTexts().containsAll(Arrays.asList("Ortssuche", "Ortsname")));
			TestApp.tap("Zurück");

			assertTrue(TestApp.labels(TestApp.openMenu(bar.getTrackButton())).containsAll(Arrays.asList("Track aufzeichnen", "Track öffnen")));

			assertTrue(TestApp.labels(TestApp.openMenu(bar.getWpButton())).contains("Zielpunkt setzen"));
			TestApp.tap("Zielpunkt setzen");
			assertEquals(NavBrowser.getCurrentMap(app).getCenter().toString(), NavBrowser.getActiveTrack(app).getHighlight(0).toString());
			assertTrue(TestApp.labels(TestApp.openMenu(bar.getWpButton())).contains("Zielpunkt löschen"));
			TestApp.tap("Zielpunkt löschen");
			assertEquals(null, NavBrowser.getActiveTrack(app));

			assertTrue(TestApp.labels(TestApp.openMenu(bar.getSaveButton()))
					.containsAll(Arrays.asList("Karte zeigen", "Schließe Karte", "Karten Einstellungen", "Wegpunkt hinzufügen")));
			TestApp.tap("Schließe Karte");
			assertFalse(NavBrowser.getCurrentMap(app).isShowingMap());
		}
		finally {
			TestApp.stopServer(server);
		}
	}
}
