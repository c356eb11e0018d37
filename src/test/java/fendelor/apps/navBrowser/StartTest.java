package fendelor.apps.navBrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.GameMain;
import unnamed.InfoPane;
import unnamed.PropertyManager;
import unnamed.SplashScreen;

/**
 * The start: splash, first-run terms of use, map screen with its main menu; the low-storage
 * question, the display orientation setting, and a file handed in by a VIEW intent.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashThenTermsThenAcceptGoesOnToTheMainMenu() {
		NavBrowser app = TestApp.launch(null);
		// e() ran: the activity is the running MIDlet and shows the splash
		assertSame(app, MIDlet.a());
		assertTrue(GameMain.getDisplay().getCurrent() instanceof SplashScreen);
		TestApp.settle();
		assertTrue(TestApp.screenTexts().containsAll(Arrays.asList("Nutzungsbedingungen", "Ablehnen", "Zustimmen")));
		TestApp.acceptTerms();
		assertFalse(app.isFinishing());
		assertEquals(Arrays.asList("Karten", "Gps", "Einstellungen", "Hilfe", "Exit"),
				TestApp.labels(TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton())));
	}

	/**
	 * A screen of 960 px (screen class 3) selects the fonts of 24, 32 and 40 px; the map screen
	 * shows in them. The test has a sandbox of its own (by a package of no class), as a new
	 * process: the fonts are built once in a process.
	 */
	@Test
	@Config(qualifiers = "w600dp-h960dp-mdpi", instrumentedPackages = "screenclass3")
	public void largerScreenShowsTheMapScreenInItsLargerFonts() {
		TestApp.firstRun();
		assertEquals(Arrays.asList("Karten", "Gps", "Einstellungen", "Hilfe", "Exit"),
				TestApp.labels(TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton())));
		// the head line of the map screen, and the open menu's selected entry
		assertEquals(24, InfoPane.FONT_LARGE.getTextSize(), 0);
		assertEquals(32, InfoPane.FONT_SMALL.getTextSize(), 0);
		assertEquals(40, GameMain.fontLarge.getTextSize(), 0);
	}

	@Test
	public void declineQuits() {
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Ablehnen");
		assertTrue(app.isFinishing());
	}

	@Test
	public void lowStorageQuestionAtStartIgnoreGoesOn() {
		ShadowStatFs.registerStats(TestApp.storage(), 2097152, 1000, 1000);
		NavBrowser app = TestApp.startApp();
		assertTrue(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Sehr wenig Speicher auf Speicherkarte frei!"));
		TestApp.tap("Ignorieren");
		assertTrue(TestApp.screenTexts().contains("Nutzungsbedingungen"));
		assertFalse(app.isFinishing());
	}

	@Test
	public void lowStorageQuestionAtStartExitQuits() {
		ShadowStatFs.registerStats(TestApp.storage(), 2097152, 1000, 1000);
		NavBrowser app = TestApp.startApp();
		TestApp.tap("Exit");
		assertTrue(app.isFinishing());
	}

	@Test
	public void displayOrientationSettingTakesEffectAtTheNextStart() {
		TestApp.firstRun();
		PropertyManager.getInstance().setValue("disp.format", "1");
		assertTrue(TestApp.screenTexts().contains("Diese Änderung erfordert einen Neustart!"));
		TestApp.closeDialogs();
		TestApp.exit();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, TestApp.launch(null).getRequestedOrientation());
	}

	@Test
	public void gpxOfAViewIntentIsOpenedOnceStartUpIsDone() throws Exception {
		TestApp.install();
		NavBrowser app = TestApp.startApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(sharedGpx())));
		assertTrue(new File(TestApp.storage(), "navbr/tracks/Geteilte Tour.gpx").isFile());
		assertEquals(2, NavBrowser.getActiveTrack(app).getPointCount());
	}

	@Test
	public void gpxOfAViewIntentAtTheFirstRunIsOpenedOnceTheTermsAreAccepted() throws Exception {
		NavBrowser app = TestApp.startApp(new Intent(Intent.ACTION_VIEW, Uri.fromFile(sharedGpx())));
		TestApp.acceptTerms();
		assertTrue(new File(TestApp.storage(), "navbr/tracks/Geteilte Tour.gpx").isFile());
		assertEquals(2, NavBrowser.getActiveTrack(app).getPointCount());
	}

	private static File sharedGpx() throws Exception {
		File gpx = new File(TestApp.storage(), "Download/Geteilte Tour.gpx");
		gpx.getParentFile().mkdirs();
		Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\"><trk><name>Tour</name><trkseg>"
				+ "<trkpt lat=\"47.5\" lon=\"11.1\"/><trkpt lat=\"47.6\" lon=\"11.2\"/></trkseg></trk></gpx>").getBytes());
		return gpx;
	}
}
