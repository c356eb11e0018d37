package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import java.time.Duration;

import javax.microedition.location.LocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import fendelor.apps.navBrowser.NavBrowser;
import fendelor.apps.navBrowser.NavBrowserTestRunner;
import fendelor.apps.navBrowser.TestApp;
import standin.StandInServer;

@RunWith(NavBrowserTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsJobsTest {

	@Test
	public void phoneGps() throws Exception {
		StandInServer server = TestApp.startMapServer();
		try {
			NavBrowser app = TestApp.startApp();
			TestApp.tap("Zustimmen");
			TestApp.tap("Alpen");
			Application context = RuntimeEnvironment.getApplication();
			ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
			shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, LocationService.class), service.get().onBind(null));
			System.out.println("GPS receiver " + NavBrowser.getGpsReceiver(app) + " " + NavBrowser.getGpsReceiver(app).getClass());

			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap("Gps");
			System.out.println("menu: " + TestApp.screenTexts());
			TestApp.tap("Verbinden");
			System.out.println("after connect: " + TestApp.screenTexts() + " started " + shadowOf(context).peekNextStartedService());
			service.startCommand(0, 1);
			ShadowLocationManager lm = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
			lm.simulateGnssStatusStarted();
			GnssStatus.Builder sats = new GnssStatus.Builder();
			for (int i = 1; i <= 7; i++) {
				sats.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30, 20, 90, false, false, true, false, 0, false, 0);
			}
			lm.simulateGnssStatus(sats.build());
			lm.simulateGnssStatusFirstFix(1000);
			lm.simulateLocation(location(47.5, 11.5));
			TestApp.settle();
			System.out.println("state " + NavBrowser.getGpsReceiver(app).getState() + " fix " + NavBrowser.getGpsReceiver(app).getLastFix() + " center " + NavBrowser.getCurrentMap(app).getCenter());
			lm.simulateLocation(location(47.6, 11.7));
			TestApp.settle();
			System.out.println("state " + NavBrowser.getGpsReceiver(app).getState() + " fix " + NavBrowser.getGpsReceiver(app).getLastFix() + " center " + NavBrowser.getCurrentMap(app).getCenter());
			System.out.println("screen " + TestApp.screenTexts());
			TestApp.openMenu(TestApp.mapScreen().getMapView().getMenuButton());
			TestApp.tap("Gps");
			System.out.println("menu2: " + TestApp.screenTexts());
			TestApp.tap("Zeige GPS Daten");
			lm.simulateLocation(location(47.7, 11.8));
			TestApp.settle();
			System.out.println("data: " + TestApp.screenTexts());
			TestApp.tap("Back");
			System.out.println("back: " + TestApp.screenTexts());
			TestApp.tap("Trennen");
			System.out.println("closed: " + TestApp.screenTexts() + " state " + NavBrowser.getGpsReceiver(app).getState() + " " + shadowOf(context).getBoundServiceConnections() + " stopped " + shadowOf(context).getNextStoppedService());
		}
		finally {
			TestApp.stopServer(server);
		}
	}

	private static Location location(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAltitude(700);
		location.setAccuracy(8);
		location.setSpeed(5);
		location.setBearing(45);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}
}
