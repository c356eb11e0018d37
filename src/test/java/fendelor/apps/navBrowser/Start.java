package fendelor.apps.navBrowser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: builds NavBrowser through create/start/resume, lets the main looper and the
 * app's background steps run until the first screen settles and prints the texts on screen; on a
 * first run it then accepts the terms of use and opens the main menu of the map screen, prints it
 * and writes target/screen.png of the window. Run with: mvn -B -q test -Dtest=Start
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestApp.startApp();
		print("on screen");
		if (TestApp.screenTexts().contains("Zustimmen")) {
			TestApp.acceptTerms();
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			print("after accepting the terms, the main menu");
		}
		TestApp.saveScreen(new File("target/screen.png"));
	}

	private static void print(String title) {
		System.out.println("=== " + title + " ===");
		for (String text : TestApp.screenTexts()) {
			System.out.println(text);
		}
	}
}
