package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import fendelor.map.Map3DStandIn;

/**
 * The 3D map from the app's start: the offline atlas of MapJobsTest (3D allowed) with a height
 * model atlas over it, switched to 3D from the map screen's tool bar, on a phone without VFP
 * but with "3D beta" on, an accelerometer and a magnetometer. The renderer is the map3d stand-in; the test runs its GL
 * thread's calls (surface created, sized, frames) as the display would.
 */
@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Map3DJobsTest {

	/** The atlases, and a phone with the sensors 3D needs and "3D beta" on; its first run is done. */
	static void phoneWithAtlases() throws Exception {
		MapJobsTest.offlineAtlas();
		File test = new File(TestApp.storage(), "navbr/maps/test");
		MapJobsTest.write(new File(test, "atlas.mf"),
				"MapNickName=Testkarte\nVersion=2\nIs3dAllowed=true\nmapType0=1:100000\nmapName0=t1\nmapType1=1:50000\nmapName1=t2\n".getBytes());
		File dem = new File(TestApp.storage(), "navbr/maps/hoehe");
		MapJobsTest.write(new File(dem, "atlas.mf"), "MapNickName=Hoehe\nVersion=2\nHidden=true\nmapType0=dem\nmapName0=h1\n".getBytes());
		MapJobsTest.write(new File(dem, "h1/map.mf"), ("Version=3\nMapWidth=512\nMapHeight=512\nRefSection0=0,0,48.0,11.0,512,0,48.0,11.5,512,512,47.5,11.5\n"
				+ "MapName=h1\nMapPrefix=map\nMapPath=tiles\nTiledColumns=2\nTiledRows=2\nTiledWidth=256\nTiledHeight=256\n").getBytes());
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
		TestApp.firstRun();
		// no VFP here (arm64, x86): "3D beta" lets the next start offer 3D
		SettingsJobsTest.openSettings("Allgemein");
		SettingsJobsTest.choose("3D beta", "Ein");
		TestApp.tap("Zurück");
		TestApp.exit();
	}

	/** Opens the atlas from the map list and taps the tool bar's 3D button; the GL thread then starts. */
	static Map3DView switchTo3D() {
		View view = (View) GameMain.getMainScreen();
		TestApp.tap("Testkarte");
		toolbarButton(NavigationLayer2.button3d);
		Map3DView map = (Map3DView) NavBrowser.getCurrentMap(NavBrowser.instance);
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class[] { GL10.class }, (proxy, m, args) -> null);
		map.glMap.onSurfaceCreated(gl, null);
		map.glMap.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		map.glMap.onDrawFrame(gl);
		TestApp.settle();
		return map;
	}

	/** Opens the tool bar at the top right of the map screen and taps the button. */
	static void toolbarButton(MemberInfo button) {
		View view = (View) GameMain.getMainScreen();
		if (button.bounds == null || !TestApp.mapScreen().toolbar.isEnabled()) {
			TestApp.tapAt(view, view.getWidth() - 12, 12);
		}
		TestApp.tapAt(view, (button.bounds.left + button.bounds.right) / 2f, (button.bounds.top + button.bounds.bottom) / 2f);
	}

	@Test
	public void mapSwitchesTo3DInTheTrialWindowIsTiltedAndShadedAndSwitchesBack() throws Exception {
		phoneWithAtlases();
		// the next start counts as an update: it opens the map list, and the trial window runs
		NavBrowser app = TestApp.startApp();
		Map3DView map = switchTo3D();
		assertTrue(map.isMapReady());
		assertEquals("Hoehe", map.getMapDescriptor().getObjectName());
		// the renderer shows the map's middle, and no licence hint
		assertEquals(47.75, map.glMap.nativeGetLocationLat(), 0.01);
		assertEquals(11.25, map.glMap.nativeGetLocationLon(), 0.01);
		assertFalse(TestApp.screenTexts().toString(), TestApp.screenTexts().contains("Freischalten"));

		// tilting the phone moves the camera
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 1f, 2f, 9f }).build());
		assertEquals(-0.2, map.glMap.offsetX, 1e-6);
		assertEquals(-0.4, map.glMap.offsetY, 1e-6);
		assertEquals(1.8, map.glMap.offsetZ, 1e-6);

		// a tap on the left half of the scale bar zooms out, as in 2D: the camera rises; on the
		// right half it comes back down
		View view = (View) GameMain.getMainScreen();
		int height = map.glMap.nativeGetCameraHeight();
		TestApp.tapAt(view, view.getWidth() / 2 - 20, view.getHeight() - 12);
		TestApp.settle();
		assertTrue(map.glMap.nativeGetCameraHeight() > height);
		TestApp.tapAt(view, view.getWidth() / 2 + 20, view.getHeight() - 12);
		TestApp.settle();
		assertEquals(height, map.glMap.nativeGetCameraHeight());

		// the shadow time, set on the picker the map screen keeps for it (the 3D screen starts it
		// at tab 2, which nothing on screen selects), reaches the renderer in UTC
		DateTimePicker picker = TestApp.mapScreen().getInputAdapter();
		picker.hourSeek.setProgress(12);
		assertEquals("Schattenzeit: 12:00", picker.timeLabel.getText().toString());
		int utc = (12 - TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000 + 24) % 24;
		int[] shadowTime = Map3DStandIn.dateTimeUTC();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), shadowTime[0]);
		assertEquals(utc, shadowTime[3]);
		assertEquals(0, shadowTime[4]);

		toolbarButton(NavigationLayer2.button3d);
		MapStyle back = NavBrowser.getCurrentMap(app);
		assertTrue(back instanceof MapLayer2D);
		assertEquals("Testkarte", back.getMapDescriptor().getObjectName());
		assertTrue(back.isShowingMap());
	}

	@Test
	public void withoutLicenceAfterTheTrialThe3DViewShowsItsHint() throws Exception {
		phoneWithAtlases();
		TestApp.startApp();
		TestApp.closeDialogs();
		TestApp.exit();
		// the trial window was used up on an earlier day
		PropertyManager.getInstance().setValue("PTIME", "p1200000");
		TestApp.startApp();
		TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
		TestApp.tap("Karten");
		switchTo3D();
		List<String> texts = TestApp.screenTexts();
		assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith("Für die 3D Ansicht ist")));
		assertTrue(texts.contains("Freischalten"));
	}
}
