package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

	@Test
	public void explore() throws Exception {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Einstellungen");
		System.out.println("A " + TestApp.screenTexts());
		TestApp.tap("Allgemein");
		System.out.println("B " + TestApp.screenTexts());
		TestApp.tap("Anwendungs Verzeichnis");
		System.out.println("C " + TestApp.screenTexts());
	}
}
