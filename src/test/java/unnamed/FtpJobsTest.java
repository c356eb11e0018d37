package unnamed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FtpJobsTest {

	@Test
	public void explore() throws Exception {
		TestApp.firstRun();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Hilfe");
		System.out.println("HELP: " + TestApp.screenTexts());
		TestApp.tap("PC Verbindung über FTP");
		Thread.sleep(2000);
		TestApp.settle();
		System.out.println("FTP: " + TestApp.screenTexts());
	}
}
